/*
 * Repository for payment methods that checks whether an SRI code exists and lists every code with
 * its description as FormaPagoDTO projections.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.Facturacion.FormaPagoDTO;
import com.dorsatia.api.entity.TFormaPago;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TFormaPagoDAO extends JpaRepository<TFormaPago, Long> {

    /**
     * Yields true only when exactly one row has the code, so zero rows or duplicate rows both
     * yield false.
     */
    @Query("SELECT count(f.id) = 1 FROM TFormaPago f WHERE f.codigoSri = :codigoSri")
    Boolean validarCodigoFormaPago(String codigoSri);

    @Query("SELECT f.codigoSri as codigo_sri, f.descripcion as descripcion FROM TFormaPago f ")
    List<FormaPagoDTO> findAllFormasPagoDTO();
}
