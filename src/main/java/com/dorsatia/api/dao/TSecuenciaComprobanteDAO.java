/*
 * Repository for voucher sequence numbers, located by company, establishment, emission point and
 * voucher type codes. obtenerSecuencia only reads the current value. obtenerSecuenciaYActualizar
 * hands the read-and-advance step to a database function. actualizarYDevolverSecuencia overwrites
 * the value and returns what was stored, using UPDATE … FROM … RETURNING syntax (PostgreSQL) with
 * the dorsatia_api schema written out. The parameter order differs between the methods, so callers
 * must pass the codes in each method's own order.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.entity.TSecuenciaComprobante;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface TSecuenciaComprobanteDAO extends JpaRepository<TSecuenciaComprobante, Long> {
    /**
     * Joins the sequence row to its emission point, establishment and company to find it by codes.
     * The Optional is empty when no row matches.
     */
    @Query(value = "select sec.secuencia from t_secuencia_comprobante sec\n" +
            "inner join t_punto_emision tpe on tpe.id = sec.id_punto_emision\n" +
            "inner join t_establecimiento te on tpe.id_establecimiento = te.id\n" +
            "inner join t_empresa te2 on te.id_empresa = te2.id\n" +
            "where te2.codigo_empresa = :codigoEmpresa and sec.id_tipo_comprobante = :codigoTipoComprobante\n" +
            "and tpe.punto_emision = :codigoPuntoEmision and te.establecimiento = :codigoEstablecimiento\n"
            , nativeQuery = true)
    Optional<Long> obtenerSecuencia(String codigoEmpresa, String codigoTipoComprobante, String codigoPuntoEmision, String codigoEstablecimiento);

    /**
     * Calls obtener_y_actualizar_secuencia in the database. Its arguments run company,
     * establishment, point, type, unlike obtenerSecuencia, which takes the type before the point.
     */
    @Query(value = "SELECT obtener_y_actualizar_secuencia(:codigoEmpresa, :codigoEstablecimiento, :codigoPuntoEmision, :codigoTipoComprobante)\n", nativeQuery = true)
    Optional<Long> obtenerSecuenciaYActualizar(String codigoEmpresa, String codigoEstablecimiento, String codigoPuntoEmision, String codigoTipoComprobante);

    /**
     * Actualiza la secuencia de un comprobante
     *
     * @param codigoEmpresa Código de la empresa
     * @param codigoTipoComprobante Código del tipo de comprobante
     * @param codigoPuntoEmision Código del punto de emisión
     * @param codigoEstablecimiento Código del establecimiento
     * @param nuevaSecuencia Nueva secuencia a asignar
     * @return La secuencia actualizada si fue exitosa, Optional.empty() si no
     */
    @Query(
            value = """
        UPDATE dorsatia_api.t_secuencia_comprobante sec
        SET secuencia = :nuevaSecuencia
        FROM dorsatia_api.t_punto_emision tpe
        INNER JOIN dorsatia_api.t_establecimiento te ON tpe.id_establecimiento = te.id
        INNER JOIN dorsatia_api.t_empresa te2 ON te.id_empresa = te2.id
        WHERE sec.id_punto_emision = tpe.id
          AND te2.codigo_empresa     = :codigoEmpresa
          AND te.establecimiento      = :codigoEstablecimiento
          AND tpe.punto_emision       = :codigoPuntoEmision
          AND sec.id_tipo_comprobante = :codigoTipoComprobante
        RETURNING secuencia
        """,
            nativeQuery = true
    )
    Optional<Long> actualizarYDevolverSecuencia(
            String codigoEmpresa,
            String codigoTipoComprobante,
            String codigoPuntoEmision,
            String codigoEstablecimiento,
            Long nuevaSecuencia
    );

}
