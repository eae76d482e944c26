/*
 * Repository that checks whether an emission point exists for a given establishment and company,
 * returning the point's id together with the establishment's address.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.puntoEmision.PuntoEmisionFacturaDTO;
import com.dorsatia.api.entity.TPuntoEmision;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TPuntoEmisionDAO extends JpaRepository<TPuntoEmision, Long> {
    /**
     * The query navigates from emission point to establishment to company, so all three codes must
     * match together. The aliases name the DTO properties that the values are read into.
     */
    @Query("SELECT p.establecimiento.direccion as direccionEstablecimiento, p.idPuntoEmision as idPuntoEmision FROM TPuntoEmision p " +
            "WHERE p.puntoEmision = :puntoEmision " +
            "AND p.establecimiento.establecimiento = :establecimiento " +
            "AND p.establecimiento.empresa.codigoEmpresa = :codigoEmpresa")
    PuntoEmisionFacturaDTO validatePuntoEmision(String puntoEmision, String establecimiento, String codigoEmpresa);
}
