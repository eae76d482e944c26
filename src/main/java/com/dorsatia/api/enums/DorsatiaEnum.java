package com.dorsatia.api.enums;

/**
 * Constantes internas: el estado de un fallo de red y los subdirectorios de cada empresa.
 */
public enum DorsatiaEnum {

    NETWORK_ERROR("network", "NETWORK_ERROR"),
    NAME_DIR_AUTORIZADOS("autorizados", "Comprobantes autorizados"),
    NAME_DIR_FIRMADOS("firmados", "Comprobantes firmados");

    private final String id;
    private final String descripcion;

    DorsatiaEnum(String id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
