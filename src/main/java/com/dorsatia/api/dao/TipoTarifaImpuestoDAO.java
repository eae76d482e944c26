/*
 * Repository for tax rate types, read as TipoTarifaImpuestoDTO projections of codigoSri and
 * impuesto.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.Facturacion.TipoTarifaImpuestoDTO;
import com.dorsatia.api.entity.TTipoTarifaImpuesto;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TipoTarifaImpuestoDAO extends JpaRepository<TTipoTarifaImpuesto, String > {
    @Query("SELECT tti.codigoSri as codigo_sri, tti.impuesto as impuesto FROM TTipoTarifaImpuesto tti ")
    List<TipoTarifaImpuestoDTO> findAllTipoTarifaImpuestoDTO();
    /**
     * Narrows the list query to one codigoSri, passed through the parameter named codigo. The
     * Optional is empty when no row has that code.
     */
    @Query("SELECT tti.codigoSri as codigo_sri, tti.impuesto as impuesto FROM TTipoTarifaImpuesto tti WHERE tti.codigoSri = :codigo")
    Optional<TipoTarifaImpuestoDTO> findTipoTarifaImpuestoDTOByCodigo(String codigo);
}
