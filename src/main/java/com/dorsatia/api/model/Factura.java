/*
 * Groups one invoice's four section objects with id and version strings; Lombok generates
 * accessors, equality and both constructors.
 */
package com.dorsatia.api.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Factura {

    public InfoTributaria infoTributaria;
    public InfoFactura infoFactura;
    public Detalles detalles;
    public InfoAdicional infoAdicional;
    public String id;
    public String version;

}
