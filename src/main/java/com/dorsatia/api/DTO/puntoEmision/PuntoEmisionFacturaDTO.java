/*
 * Pairs an emission point id with its establishment address, with Lombok accessors and an id-first
 * all-arguments constructor.
 */
package com.dorsatia.api.DTO.puntoEmision;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.PersistenceCreator;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PuntoEmisionFacturaDTO {
    private Long idPuntoEmision;
    private String direccionEstablecimiento;

    /**
     * Takes the values in the order that TPuntoEmisionDAO.validatePuntoEmision selects them.
     */
    @PersistenceCreator
    public PuntoEmisionFacturaDTO(String direccionEstablecimiento, Long idPuntoEmision) {
        // Swaps the arguments into the Lombok id-first constructor.
        this(idPuntoEmision, direccionEstablecimiento);
    }
}
