/*
 * Repository for VAT rates, read as TarifaIvaDTO projections either all at once or by SRI code.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.Facturacion.TarifaIvaDTO;
import com.dorsatia.api.entity.TTarifaIva;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TTarifaIvaDAO extends JpaRepository<TTarifaIva, Long> {
    @Query("SELECT ta.codigoSri as codigo_sri, ta.descripcion as descripcion, ta.porcentaje as porcentaje FROM TTarifaIva ta ")
    List<TarifaIvaDTO> findAllTarifaIvaDTO();
    /**
     * Uses the same three aliased columns as the list query. The Optional is empty when no rate
     * has the code.
     */
    @Query("SELECT ta.codigoSri as codigo_sri, ta.descripcion as descripcion, ta.porcentaje as porcentaje FROM TTarifaIva ta WHERE ta.codigoSri = :codigoSri")
    Optional<TarifaIvaDTO> findTarifaIvaDTOByCodigo(String codigoSri);
}
