package com.dorsatia.api.utils;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class IdentificationValidatorTest {

    private final IdentificationValidator validator = new IdentificationValidator();

    private boolean valida(String tipo, String identificacion) {
        return validator.validarIdentificacion(tipo, identificacion).isSuccess();
    }

    @Test
    void rucSegunSuTercerDigito() {
        assertThat(valida("04", "1710034065001")).isTrue();
        assertThat(valida("04", "1710034066001")).isFalse();
        assertThat(valida("04", "1710034065002")).isFalse();
        assertThat(valida("04", "2510034065001")).isFalse();
        assertThat(valida("04", "171003406500")).isFalse();
        assertThat(valida("04", "1790011674001")).isTrue();
        assertThat(valida("04", "1790011675001")).isFalse();
        assertThat(valida("04", "1760001550001")).isTrue();
        assertThat(valida("04", "1770011674001")).isFalse();
    }

    @Test
    void cedulaConsumidorFinalYVacio() {
        assertThat(valida("05", "1710034065")).isTrue();
        assertThat(valida("05", "1710034064")).isFalse();
        assertThat(valida("07", "9999999999999")).isTrue();
        assertThat(valida("07", "9999999999998")).isFalse();
        assertThat(valida("06", "AB123")).isTrue();
        assertThat(valida("04", " ")).isFalse();
        assertThat(valida("99", "1710034065")).isFalse();
    }
}
