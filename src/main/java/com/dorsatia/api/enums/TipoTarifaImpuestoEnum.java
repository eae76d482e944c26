package com.dorsatia.api.enums;

/**
 * The codigo equals the impuesto column of t_tipo_tarifa_impuesto.
 */
public enum TipoTarifaImpuestoEnum {

    IVA("IVA");

    private final String codigo;

    TipoTarifaImpuestoEnum(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
