package com.dorsatia.api.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.dorsatia.api.service.impl.ClaveAccesoServiceImpl;

import org.junit.jupiter.api.Test;

class ClaveAccesoServiceImplTest {

    private final ClaveAccesoServiceImpl servicio = new ClaveAccesoServiceImpl();

    private String clave(String secuencia) {
        return servicio.generarClaveAcceso("17/12/2026", "01", "1710034065001", "1", "001", "001", secuencia, "1");
    }

    @Test
    void componeLaClaveYSuDigitoModulo11() {
        // 48 digits: date, document type, RUC, environment, establishment, point, sequence, code, emission type.
        assertThat(clave("000000001")).isEqualTo("171220260117100340650011001001000000001000000001" + "3");
        // A remainder of 1 gives 10, written as 1; a remainder of 0 gives 11, written as 0.
        assertThat(clave("000000004")).endsWith("000000004" + "000000001" + "1");
        assertThat(clave("000000006")).endsWith("000000006" + "000000001" + "0");
    }
}
