/*
 * Repository for identification types keyed by String, offering a lookup by codigo, an existence
 * check, and a listing projected as TipoIdentificacionDTO.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.Facturacion.TipoIdentificacionDTO;
import com.dorsatia.api.entity.TTipoIdentificacion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TTipoIdentificacionDAO extends JpaRepository<TTipoIdentificacion, String > {
    TTipoIdentificacion findByCodigo(String codigo);
    /**
     * The alias tipo_identificacion names the DTO property that the tipoIdentificacion column is
     * read into.
     */
    @Query("SELECT t.codigo as codigo, t.tipoIdentificacion as tipo_identificacion FROM TTipoIdentificacion t ")
    List<TipoIdentificacionDTO> findAllTipoIdentifiacionDTO();

    boolean existsByCodigo(String codigo);
}
