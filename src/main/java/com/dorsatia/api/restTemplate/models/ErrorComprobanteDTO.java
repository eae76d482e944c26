/*
 * Describes one error tied to an access key; the service builds these through the all-args
 * constructor, whose argument order follows the field order.
 */
package com.dorsatia.api.restTemplate.models;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ErrorComprobanteDTO {

	private String claveAcceso;
    private String codigo;
    private String mensaje;
    private String informacionAdicional;
    private String tipo;

}
