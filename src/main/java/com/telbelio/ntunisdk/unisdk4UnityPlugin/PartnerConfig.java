/*
 * Holds RSA key strings as interface constants, implicitly public static final, so any class can
 * read them without creating an instance.
 */
package com.telbelio.ntunisdk.unisdk4UnityPlugin;

public interface PartnerConfig {

    //
    //  security configurations
    // 请保证参数值的大小写

    //  RSA私有密钥
    String  RSA_PRIVATE             =
"YOUR_RSA_PRIVATE_KEY";

    //  RSA支付公钥
    String  RSA_UPAY_PUBLIC        =
"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsqc+r3jhbexbu56vQuFdDVt+O18lQzgkvd62E5bkrQqoWOqC+yx+I4XwolQOpZrsvP/DTOxGhIUI3PNOcrdz8bjwrStqDQwzNVhLTJOaN+ML5izRmVRrm1WklM2+fIsILA6sK/dRoBw2yI+Xb3yXz7Cw3gy3A9VN0OeHJLqgWlwIDAQAB";

}
