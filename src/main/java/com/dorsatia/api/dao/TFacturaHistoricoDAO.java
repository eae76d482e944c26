/*
 * Repository over the invoice history that supports resend and notification loops. The two native
 * batch queries pick access keys still to resend or to email. The modifying updates record the
 * outcome of each attempt by access key. Each update increments a counter, and the maxIntentos
 * bound in the batch queries stops picking a row once its counter passes that bound.
 */
package com.dorsatia.api.dao;

import com.dorsatia.api.DTO.reenvios.InfoFacuraReenvioDTO;
import com.dorsatia.api.entity.TFacturaHistorico;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

public interface TFacturaHistoricoDAO extends JpaRepository<TFacturaHistorico, Long> {
    /**
     * Success path: increments reintentos and stores the state, environment, last-attempt time and
     * authorization time for the row matching both claveAcceso and codigoEmpresa. It returns the
     * number of rows updated, which is 0 when nothing matches.
     */
    @Modifying
    @Transactional
    @Query("UPDATE TFacturaHistorico t " +
            "SET t.reintentos = t.reintentos + 1, " +
            "t.estado = :estado, " +
            "t.ambiente = :ambiente, " +
            "t.fechaUltimoIntento  = :fechaUltimoIntento, " +
            "t.fechaAutorizacion = :fechaAutorizacion " +
            "WHERE t.claveAcceso = :claveAcceso AND t.codigoEmpresa = :codigoEmpresa")
    Integer updateFacturaDetails(String estado, String ambiente, LocalDateTime fechaUltimoIntento, LocalDateTime fechaAutorizacion, String claveAcceso, String codigoEmpresa);

    /**
     * Failure path: makes the same counter bump and field writes as updateFacturaDetails, but
     * stores mensajeError instead of fechaAutorizacion, so the authorization time stays unchanged.
     */
    @Modifying
    @Transactional
    @Query("UPDATE TFacturaHistorico t " +
            "SET t.reintentos = t.reintentos + 1, " +
            "t.estado = :estado, " +
            "t.ambiente = :ambiente, " +
            "t.fechaUltimoIntento  = :fechaUltimoIntento, " +
            "t.mensajeError = :mensajeError  " +
            "WHERE t.claveAcceso = :claveAcceso AND t.codigoEmpresa = :codigoEmpresa")
    Integer updateFacturaDetailsError(String estado, String ambiente, LocalDateTime fechaUltimoIntento, String mensajeError, String claveAcceso, String codigoEmpresa);

    /**
     * Returns the stored factura as a JsonNode for an access key whose estado differs from the one
     * given.
     */
    @Query("SELECT t.factura FROM TFacturaHistorico t WHERE t.claveAcceso = :claveAcceso AND t.estado <> :estado")
    JsonNode findByClaveAccesoAndCodigoEstadoNotEquals(String claveAcceso, String estado);

    @Query("SELECT t.emailAdquiriente FROM TFacturaHistorico t WHERE t.claveAcceso = :claveAcceso AND t.estado = :estado")
    String findEmailByClaveAccesoAndCodigoEstado(String claveAcceso, String estado);

    /**
     * Matches on claveAcceso alone, without codigoEmpresa. Each call increments
     * intentosEnvioCorreo and records the date and description of the email attempt.
     */
    @Modifying
    @Transactional
    @Query("UPDATE TFacturaHistorico t SET t.intentosEnvioCorreo = intentosEnvioCorreo + 1,  t.fechaEnvioCorreo = :fechaEnvioCorreo, t.descripcionEnvioCorreo = :descripcionEnvioCorreo WHERE t.claveAcceso = :claveAcceso")
    Integer updateEstadoEnviadoFactura(LocalDateTime fechaEnvioCorreo, String descripcionEnvioCorreo, String claveAcceso);

    /**
     * Returns rows whose estado differs from the given one and whose reintentos is at most
     * maxIntentos, oldest fecha_creacion first, capped at limitList. With maxIntentos 3, a row
     * with reintentos 3 is still picked, and it drops out once the counter reaches 4.
     */
    @Query(value = "select tf.clave_acceso, tf.codigo_empresa from t_factura_historico tf where tf.estado <> :estado and tf.reintentos <= :maxIntentos order by tf.fecha_creacion asc limit :limitList", nativeQuery = true)
    List<InfoFacuraReenvioDTO> getLoteClavesAccesoParaReintentarDiffByStadoYLimit(String estado, int maxIntentos, int limitList);

    /**
     * Picks rows in the given estado that have no fecha_envio_correo, earliest fecha_autorizacion
     * first. Because updateEstadoEnviadoFactura writes that date, a row leaves this batch once a
     * non-null date is recorded or once intentos_envio_correo passes maxIntentos.
     */
    @Query(value = "select tf.clave_acceso from t_factura_historico tf where tf.fecha_envio_correo is null AND tf.estado = :estado AND tf.intentos_envio_correo <= :maxIntentos order by tf.fecha_autorizacion asc limit :limitList", nativeQuery = true)
    List<String> getLoteClavesAccesoParaNotificarByStadoYLimit(String estado, int maxIntentos, int limitList);
}
