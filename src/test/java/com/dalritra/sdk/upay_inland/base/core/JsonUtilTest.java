/*
 * Serialises an order through JsonUtil as the Payment type and checks that the payment fields are
 * written while the RSA keys, both the field names and their values, are left out.
 */
package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalritra.sdk.upay_inland.base.commonbean.Payment;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import org.junit.Test;

public class JsonUtilTest {

	@Test
	public void orderSerializedAsPaymentLeavesOutTheRsaKeys() {
		UserOrder order = new UserOrder();
		order.setGoodsName("gem");
		order.setAmount(6.0);
		order.setRSA_PRIVATE("private-key");
		order.setRSA_UPAY_PUBLIC("public-key");

		// The second argument chooses Payment as the type to serialise the UserOrder as.
		String json = JsonUtil.toJson(order, Payment.class);

		assertTrue(json, json.contains("\"goodsName\":\"gem\""));
		assertTrue(json, json.contains("\"amount\":6.0"));
		assertFalse(json, json.contains("RSA"));
		assertFalse(json, json.contains("private-key"));
		assertFalse(json, json.contains("public-key"));
	}
}
