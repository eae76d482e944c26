/*
 * Carries the outcome of an SRI API call: status, authorization number and time, environment, and
 * any errors, with Lombok-generated accessors, constructors, equality and toString.
 */
package com.dorsatia.api.restTemplate.models;

import java.time.LocalDateTime;
import java.util.List;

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
public class ApiRespuestaDTO {

	private String estado;
    private String numeroAutorizacion;
    private LocalDateTime fechaAutorizacion;
    private String ambiente;
    private List<ErrorComprobanteDTO> errores;

}
