/*
 * Declares a field constraint checked by FechaValidaValidator. It carries the message, groups and
 * payload members that Bean Validation requires of every constraint annotation.
 */
package com.dorsatia.api.validators;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fecha en formato dd/MM/yyyy; null se deja a @NotNull.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FechaValidaValidator.class)
public @interface FechaValida {
    String message() default "La fecha debe estar en formato dd/MM/yyyy";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
