package com.dorsatia.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * Entidad que representa la tabla {@code t_forma_pago}.
 * Esta tabla almacena las formas de pago.
 * <p>
 * Cada registro contiene una descripción y un código SRI único.
 * </p>
 *
 */

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "t_forma_pago")
public class TFormaPago {

    /**
     * Identificador de la forma de pago, generado por la base de datos.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long idFormaPago;

    /**
     * Descripción de la forma de pago.
     */
    @Column(name = "descripcion", length = 150, nullable = false)
    private String descripcion;

    /**
     * Código de la forma de pago según el SRI.
     * Es único dentro de la tabla.
     */
    @Column(name = "codigo_sri", length = 3, unique = true, nullable = false)
    private String codigoSri;

    /**
     * Fecha y hora de creación del registro.
     * Se asigna automáticamente antes de persistir.
     */
    @Column(name = "fecha_creacion", nullable = false)
    private LocalDateTime fechaCreacion;

    /**
     * Fecha y hora de última modificación.
     * Se actualiza automáticamente antes de cada actualización.
     */
    @Column(name = "fecha_modificacion", nullable = false)
    private LocalDateTime fechaModificacion;

    /**
     * Callback ejecutado antes de persistir una nueva forma de pago.
     * Asigna la fecha y hora actual de Ecuador a los campos auditables.
     */
    @PrePersist
    protected void onCreate() {
        // One value feeds both fields, so a new row has identical creation and modification times.
        // The Guayaquil zone makes the stored local time independent of the server's zone. The
        // offset itself is dropped.
        LocalDateTime nowEcuador = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
        this.fechaCreacion = nowEcuador;
        this.fechaModificacion = nowEcuador;
    }

    /**
     * Callback ejecutado antes de actualizar un registro existente.
     * Actualiza la fecha de modificación con la hora local de Ecuador.
     */
    @PreUpdate
    protected void onUpdate() {
        // Only the modification time changes. fechaCreacion keeps its insert value, and the same
        // fixed zone keeps both columns comparable.
        this.fechaModificacion = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
    }
}
