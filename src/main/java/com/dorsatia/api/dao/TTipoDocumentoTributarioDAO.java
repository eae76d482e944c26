/*
 * Repository for tax document types keyed by String, with a derived check that some row has the
 * given codigo.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.entity.TTipoDocumentoTributario;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TTipoDocumentoTributarioDAO extends JpaRepository<TTipoDocumentoTributario, String> {
    boolean existsByCodigo(String codigo);
}
