/*
 * Holds twelve String fields as a plain data record. Instances come from the Lombok builder, the
 * no-arg or all-args constructor, or the static factory that wraps the builder.
 */
package com.dorsatia.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InfoTributaria {
	public String ambiente;
	public String tipoEmision;
	public String razonSocial;
	public String nombreComercial;
	public String ruc;
	public String claveAcceso;
	public String codDoc;
	public String estab;
	public String ptoEmi;
	public String secuencial;
	public String dirMatriz;
    public String contribuyenteRimpe;

    /**
     * Copies each argument into the same-named field through the builder without checks, so nulls
     * pass through. All twelve parameters are Strings, so swapped arguments still compile.
     */
    public static InfoTributaria fillInfoTributaria(
		String ambiente, String tipoEmision, String razonSocial, String nombreComercial, 
		String ruc, String claveAcceso, String codDoc, String estab, String ptoEmi, 
		String secuencial, String dirMatriz, String contribuyenteRimpe
    ){
		return InfoTributaria.builder()
			.ambiente(ambiente)
			.tipoEmision(tipoEmision)
			.razonSocial(razonSocial)
			.nombreComercial(nombreComercial)
			.ruc(ruc)
			.claveAcceso(claveAcceso)
			.codDoc(codDoc)
			.estab(estab)
			.ptoEmi(ptoEmi)
			.secuencial(secuencial)
			.dirMatriz(dirMatriz)
			.contribuyenteRimpe(contribuyenteRimpe)
			.build();
	}
}
