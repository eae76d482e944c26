/*
 * Accepts a date string when a strict dd/MM/uuuu parse succeeds; null counts as valid.
 */
package com.dorsatia.api.validators;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

public class FechaValidaValidator implements ConstraintValidator<FechaValida, String> {

    /**
     * Using uuuu rather than yyyy lets STRICT resolve without an era field. STRICT rejects an
     * impossible date such as 31/02/2026 instead of moving it to a valid day, and dd and MM each
     * need exactly two digits.
     */
    private static final DateTimeFormatter FORMATO = DateTimeFormatter.ofPattern("dd/MM/uuuu")
            .withResolverStyle(ResolverStyle.STRICT);

    @Override
    public boolean isValid(String valor, ConstraintValidatorContext context) {
        if (valor == null) {
            return true;
        }
        try {
            LocalDate.parse(valor, FORMATO);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
