/*
 * Spring Data repository for TEmpresa rows keyed by Long, with derived existence checks on ruc,
 * email and username, a lookup by company code, and a projection of the billing and signature data
 * for one company.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.entity.TEmpresa;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TEmpresaDAO extends JpaRepository<TEmpresa, Long> {

    /**
     * Selects the eleven billing columns of the company whose codigoEmpresa matches, including
     * archivoFirma and claveFirma, into an EmpresaFacturacionDTO.
     */
    @Query("select te.obligadoContabilidad, te.contribuyenteEspecial, te.direccionMatriz, te.email, te.nombreComercial, te.razonSocial, te.ruc, te.telefono, te.tipoEmprendedor, te.archivoFirma, te.claveFirma from TEmpresa te where te.codigoEmpresa = :codigoEmpresa")
    EmpresaFacturacionDTO findInformacionFacturacionByCodigoEmpresa(String codigoEmpresa);
    boolean existsByRuc(String ruc);
    boolean existsByEmail(String email);
    boolean existsByUsername(String username);
    Optional<TEmpresa> findByCodigoEmpresa(String codigoEmpresa);
}
