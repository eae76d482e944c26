/*
 * Checks an identification number against the type code sent with it. The code picks the rule:
 * exact equality, a mod-10 check digit for the cédula, or for the RUC a suffix and province check
 * followed by mod-10 or mod-11 chosen by the third digit. validarCedulaEcuatoriana is public and
 * also reused inside the RUC path. Results come back as ApiResponse values rather than exceptions.
 */
package com.dorsatia.api.utils;

import com.dorsatia.api.config.ApiResponse;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class IdentificationValidator {

    private static final String RUC_CODE = "04";
    private static final String CEDULA_CODE = "05";
    private static final String PASAPORTE_CODE = "06";
    private static final String CONSUMIDOR_FINAL_CODE = "07";
    private static final String EXTERIOR_CODE = "08";

    public ApiResponse<String> validarIdentificacion(String codigoSRI, String identificacion) {
        // The blank check runs before the switch, so a blank identification gets a
        // field-validation response whatever the code.
        if (identificacion == null || identificacion.isBlank()) {
            return ApiResponse.validateFields(HttpStatus.BAD_REQUEST.value(), "La identificación no puede estar vacía.", null);
        }

        // A null codigoSRI reaches a switch on String, which throws NullPointerException instead
        // of returning an error response.
        switch (codigoSRI) {
            case RUC_CODE -> {
                return validarRUCCompleto(identificacion);
            }
            case CEDULA_CODE -> {
                if (validarCedulaEcuatoriana(identificacion)) {
                    return ApiResponse.ok("Identificación válida como cédula ecuatoriana.", true);
                }
                return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "Identificación no válida como cédula ecuatoriana.");
            }
            case PASAPORTE_CODE -> {
                // Any non-blank text is accepted for this code and for EXTERIOR_CODE, with no
                // format check.
                return ApiResponse.ok("Identificación válida como pasaporte.", true);
            }
            case CONSUMIDOR_FINAL_CODE -> {
                // Only this exact literal is accepted, compared with equals, so surrounding spaces
                // or a different length fail.
                if ("9999999999999".equals(identificacion)) {
                    return ApiResponse.ok("Identificación válida para consumidor final.", true);
                }
                return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "El número ingresado no corresponde a consumidor final.");
            }
            case EXTERIOR_CODE -> {
                return ApiResponse.ok("Identificación válida de exterior.", true);
            }
            default -> {
                return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "Código de tipo de identificación SRI desconocido.");
            }
        }
    }

    /**
     * Valida un RUC ecuatoriano: formato, sufijo, provincia y dígito verificador
     * según el tipo indicado por el tercer dígito.
     */
    private ApiResponse<String> validarRUCCompleto(String number) {
        // The 13-digit regex guarantees that every later charAt and parseInt sees a digit, and
        // that every substring index is in range.
        if (!number.matches("\\d{13}")) {
            return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "El RUC debe contener 13 dígitos numéricos.");
        }

        // The first ten digits are checked as a cédula only when the third digit is 0–5.
        String cedula = number.substring(0, 10);
        String suffix = number.substring(10);

        if (!"001".equals(suffix)) {
            return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "Los tres últimos dígitos deben ser '001'.");
        }

        // Both the RUC here and the cédula below require the first two digits to fall in 01–24; 00
        // and 25–99 are rejected.
        int province = Integer.parseInt(number.substring(0, 2));
        if (province < 1 || province > 24) {
            return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "Los dos primeros dígitos de RUC deben estar entre 01 y 24.");
        }

        // The third digit selects the algorithm. Values 7 and 8 fall to the default branch and are
        // rejected.
        int third = Character.getNumericValue(number.charAt(2));

        switch (third) {
            case 0, 1, 2, 3, 4, 5 -> {
                // RUC de persona natural: validación con algoritmo de cédula
                if (!validarCedulaEcuatoriana(cedula)) {
                    return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "RUC de persona natural inválido (dígito verificador incorrecto).");
                }
                return ApiResponse.ok("RUC válido de persona natural.", true);
            }
            case 6 -> {
                // RUC de entidad pública: módulo 11 con coeficientes {3,2,7,6,5,4,3,2}
                if (!validarModulo11(number.substring(0, 9), new int[]{3, 2, 7, 6, 5, 4, 3, 2})) {
                    return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "RUC de entidad pública inválido (dígito verificador incorrecto).");
                }
                return ApiResponse.ok("RUC válido de entidad pública.", true);
            }
            case 9 -> {
                // RUC de sociedad privada: módulo 11 con coeficientes {4,3,2,7,6,5,4,3,2}
                if (!validarModulo11(number.substring(0, 10), new int[]{4, 3, 2, 7, 6, 5, 4, 3, 2})) {
                    return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "RUC de sociedad privada inválido (dígito verificador incorrecto).");
                }
                return ApiResponse.ok("RUC válido de sociedad privada.", true);
            }
            default -> {
                return ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "Formato de RUC no reconocido (tercer dígito debe ser 0-5, 6 o 9).");
            }
        }
    }

    /**
     * Valida una cédula ecuatoriana de 10 dígitos (provincia y dígito verificador
     * con coeficientes 2,1,2,1,...).
     *
     * @param identificacion Número de identificación, debe tener 10 dígitos.
     * @return true si la cédula es válida.
     */
    public boolean validarCedulaEcuatoriana(String identificacion) {
        // Null, letters and any length other than 10 all return false instead of throwing.
        if (identificacion == null || !identificacion.matches("\\d{10}")) {
            return false;
        }

        int province = Integer.parseInt(identificacion.substring(0, 2));
        if (province < 1 || province > 24) return false;

        int[] coef = {2, 1, 2, 1, 2, 1, 2, 1, 2};
        int sum = 0;

        for (int i = 0; i < coef.length; i++) {
            int prod = Character.getNumericValue(identificacion.charAt(i)) * coef[i];
            // Products above 9 have 9 subtracted, which equals adding their two digits: a 7
            // weighted by 2 gives 14, which counts as 5.
            sum += (prod > 9) ? prod - 9 : prod;
        }

        int verifier = 10 - (sum % 10);
        // A sum that is a multiple of 10 gives 10 - 0 = 10, which maps to 0. A sum of 37 gives a
        // check digit of 3.
        if (verifier == 10) verifier = 0;

        return verifier == Character.getNumericValue(identificacion.charAt(9));
    }

    /**
     * Módulo 11 genérico para RUC de entidades públicas o privadas.
     */
    private boolean validarModulo11(String digits, int[] coef) {
        int sum = 0;
        for (int i = 0; i < coef.length; i++) {
            sum += Character.getNumericValue(digits.charAt(i)) * coef[i];
        }

        int mod = sum % 11;
        // A remainder of 0 yields 0, and any other remainder yields 11 minus it. A sum of 101 has
        // remainder 2 and gives 9. A sum of 100 has remainder 1 and gives 10, which no single
        // digit can equal, so that input is rejected.
        int verifier = (mod == 0) ? 0 : 11 - mod;

        return verifier == Character.getNumericValue(digits.charAt(coef.length));
    }
}
