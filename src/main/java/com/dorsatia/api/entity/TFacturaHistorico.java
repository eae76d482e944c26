/*
 * JPA entity holding one invoice's processing record: its data, the invoice itself as JSON, and
 * the status, retry and email-delivery fields that track it. The inicarProceso factory builds a
 * fresh record in the INICIADO state. actualizarEstado then records the outcome of each attempt,
 * and incrementarReintentos counts retries. Both of these stamp fechaUltimoIntento with the
 * current time, taken in the JVM's default zone.
 */
package com.dorsatia.api.entity;

import com.dorsatia.api.converter.JsonNodeConverter;
import com.dorsatia.api.enums.EstadoComprobanteEnum;
import com.fasterxml.jackson.databind.JsonNode;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.ColumnTransformer;

/**
 * Entidad JPA que representa la tabla {@code t_factura_historico}
 * en la base de datos.
 *
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "t_factura_historico")
public class TFacturaHistorico {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "fecha_emision", nullable = false)
    private String fechaEmision;

    @Column(name = "clave_acceso", nullable = false)
    private String claveAcceso;

    @Column(name = "codigo_empresa", nullable = false)
    private String codigoEmpresa;

    @Column(name = "ambiente")
    private String ambiente;

    @Column(name = "estado")
    private String estado;

    /**
     * The converter maps JsonNode to and from the column value. The ?::jsonb write transformer
     * casts the bound parameter in SQL so that PostgreSQL accepts it into a jsonb column.
     */
    @Column(name = "factura", nullable = false, columnDefinition = "jsonb")
    @Convert(converter = JsonNodeConverter.class)
    @ColumnTransformer(write = "?::jsonb")
    private JsonNode factura;


    @Column(name = "fecha_creacion")
    private LocalDateTime fechaCreacion;

    @Column(name = "fecha_ultimo_intento")
    private LocalDateTime fechaUltimoIntento;

    @Column(name = "fecha_autorizacion")
    private LocalDateTime fechaAutorizacion;

    @Column(name = "mensaje_error")
    private String mensajeError;

    /**
     * Being a primitive int, a new instance starts at 0 in Java. The column default only matters
     * for rows written without this entity.
     */
    @Column(nullable = false, columnDefinition = "integer default 0")
    private int reintentos;

    @Column(name = "fecha_envio_correo")
    private LocalDateTime fechaEnvioCorreo;

    @Column(name = "intentos_envio_correo", columnDefinition = "integer default 0")
    private int intentosEnvioCorreo;

    @Column(name = "descripcion_envio_correo", length = 300)
    private String descripcionEnvioCorreo;

    @Column(name = "num_factura", length = 60)
    private String numFactura;

    @Column(name = "email_adquiriente", length = 100)
    private String emailAdquiriente;


    /**
     * Fills only the identifying fields, the JSON and the email. The id, ambiente,
     * fechaAutorizacion, mensajeError and fechaUltimoIntento stay null until set later.
     */
    public static TFacturaHistorico inicarProceso(
            String fechaEmision, String numFactura, String codigoEmpresa,
                                    String claveAcceso, JsonNode factura,  String emailAdquiriente) {

        TFacturaHistorico tFacturaHistorico = new TFacturaHistorico();
        tFacturaHistorico.setFechaEmision(fechaEmision);
        tFacturaHistorico.setCodigoEmpresa(codigoEmpresa);
        tFacturaHistorico.setNumFactura(numFactura);
        tFacturaHistorico.setClaveAcceso(claveAcceso);
        tFacturaHistorico.setFactura(factura);
        tFacturaHistorico.setEmailAdquiriente(emailAdquiriente);
        tFacturaHistorico.setFechaCreacion(LocalDateTime.now());
        tFacturaHistorico.setReintentos(0);
        tFacturaHistorico.setEstado(EstadoComprobanteEnum.INICIADO.getEstado());

        return tFacturaHistorico;
    }

    /**
     * Overwrites all four values unconditionally, so passing null for fechaAutorizacion or
     * mensajeError clears whatever an earlier attempt stored. The retry count is left unchanged.
     */
    public void actualizarEstado(String estado, String ambiente, LocalDateTime fechaAutorizacion, String mensajeError) {
        this.estado = estado;
        this.ambiente = ambiente;
        this.fechaAutorizacion = fechaAutorizacion;
        this.mensajeError = mensajeError;
        this.fechaUltimoIntento = LocalDateTime.now();
    }

    /**
     * Adds one per call, so a record with reintentos 2 becomes 3.
     */
    public void incrementarReintentos() {
        this.reintentos++;
        this.fechaUltimoIntento = LocalDateTime.now();
    }

}
