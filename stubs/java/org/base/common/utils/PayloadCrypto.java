/*
 * Stand-in for the base SDK's payload crypto. A fresh AES key encrypts the payload (AES/CBC with
 * a zero IV, since every key is used once); sealing gives the network info's SHA-256 as the
 * checksum and the key wrapped with AES under that digest.
 */
package org.base.common.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadCrypto {

    private PayloadCrypto() {
    }

    private static byte[] aes(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    public static final class KeyExchange {
        private KeyExchange() {
        }

        public static byte[] generateKey() {
            byte[] key = new byte[16];
            new SecureRandom().nextBytes(key);
            return key;
        }

        /** Null when sealing fails. */
        public static Sealed seal(byte[] key, byte[] info) {
            try {
                byte[] checksum = MessageDigest.getInstance("SHA-256").digest(info);
                return new Sealed(checksum, aes(key, checksum));
            } catch (Exception e) {
                return null;
            }
        }

        public static final class Sealed {
            public final byte[] checksum;
            public final byte[] encryptedKey;

            Sealed(byte[] checksum, byte[] encryptedKey) {
                this.checksum = checksum;
                this.encryptedKey = encryptedKey;
            }
        }
    }

    public static final class DataCipher {
        private DataCipher() {
        }

        public static byte[] encrypt(byte[] data, byte[] key) {
            try {
                return aes(data, key);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
