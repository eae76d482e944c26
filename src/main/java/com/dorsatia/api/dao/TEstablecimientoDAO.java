/*
 * Repository for TEstablecimiento rows that lists a company's establishments and resolves one
 * establishment's address from its code and the owning company's code.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.entity.TEmpresa;
import com.dorsatia.api.entity.TEstablecimiento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TEstablecimientoDAO extends JpaRepository<TEstablecimiento, Long> {
    List<TEstablecimiento> findByEmpresa(TEmpresa empresa);
    /**
     * The path e.empresa.codigoEmpresa joins to the company, so an establishment with the same
     * code under another company is not matched.
     */
    @Query("SELECT e.direccion FROM TEstablecimiento e WHERE e.establecimiento = :establecimiento AND e.empresa.codigoEmpresa = :codigoEmpresa")
    String findAddressByEstablecimientoAndEmpresa(String establecimiento, String codigoEmpresa);
}
