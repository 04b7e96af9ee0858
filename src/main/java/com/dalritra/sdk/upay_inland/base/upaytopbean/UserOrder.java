package com.dalritra.sdk.upay_inland.base.upaytopbean;

import com.dalritra.sdk.upay_inland.base.commonbean.Payment;

/**
 * The game's order: the Payment fields plus the two RSA keys used to encrypt and sign the order
 * report. The keys are not fields of Payment, so serializing the order as a Payment leaves them out.
 */
public class UserOrder extends Payment {
	//公钥
	private String RSA_UPAY_PUBLIC;
	//rsa private
	private String RSA_PRIVATE;

	/**
	 * Both keys stay null until the game sets them; the setters accept any value, null included,
	 * and check no key format.
	 */
	public UserOrder() {
		super();
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}

	public void setRSA_PRIVATE(String rSA_PRIVATE) {
		RSA_PRIVATE = rSA_PRIVATE;
	}

	public void setRSA_UPAY_PUBLIC(String rSA_UPAY_PUBLIC) {
		RSA_UPAY_PUBLIC = rSA_UPAY_PUBLIC;
	}
}
