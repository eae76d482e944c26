/*
 * Each call draws a fresh random IV under a key that is fixed at construction, so the same text
 * encrypts to a different string every time.
 */
package com.dorsatia.api.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Cifra con AES-GCM y la clave de seguridad.clave; el resultado es Base64 de IV + texto cifrado.
 */
@Component
public class Seguridad {

    private final SecretKeySpec clave;
    private final SecureRandom random = new SecureRandom();

    public Seguridad(@Value("${seguridad.clave}") String clave) throws Exception {
        // SHA-256 always yields 32 bytes, so configured text of any length becomes a valid AES-256
        // key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(clave.getBytes(StandardCharsets.UTF_8));
        this.clave = new SecretKeySpec(hash, "AES");
    }

    public String encrypt(String texto) throws Exception {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // doFinal appends the 128-bit tag after the ciphertext, so the decoded output is 12 IV
        // bytes + text bytes + 16 tag bytes. For example, a 5-byte text gives 33 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, clave, new GCMParameterSpec(128, iv));
        byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + cifrado.length)
                .put(iv).put(cifrado).array());
    }
}
