package com.dorsatia.api.utils;

/**
 * Dígito verificador módulo 11 del SRI: pesos 2 a 7 desde la derecha; 11 da 0 y 10 da 1.
 */
public class Modulo11Util {

    private Modulo11Util() {
    }

    public static String agregarDigitoVerificador(String digitos) {
        int suma = 0;
        int peso = 2;
        for (int i = digitos.length() - 1; i >= 0; i--) {
            suma += Character.getNumericValue(digitos.charAt(i)) * peso;
            peso = peso == 7 ? 2 : peso + 1;
        }
        int digito = 11 - (suma % 11);
        if (digito == 11) {
            digito = 0;
        } else if (digito == 10) {
            digito = 1;
        }
        return digitos + digito;
    }
}
