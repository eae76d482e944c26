/*
 * JPA entity for table t_tipo_tarifa_impuesto, keyed by codigoSri and holding an impuesto text and
 * two audit timestamps. The lifecycle callbacks fill the timestamps before insert and update.
 * Fields without @Column take the provider's default column names.
 */
package com.dorsatia.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data @NoArgsConstructor @AllArgsConstructor
@Entity
@Table(name = "t_tipo_tarifa_impuesto")
public class TTipoTarifaImpuesto {
	
	/**
	 * No generation strategy is declared, so callers must set this key before persisting.
	 */
	@Id
	private String codigoSri;
	private String impuesto;
	@Column(name = "fecha_creacion", nullable = false)
    private LocalDateTime fechaCreacion;
	@Column(name = "fecha_modificacion", nullable = false)
    private LocalDateTime fechaModificacion;
	
	   // Antes de insertar
    @PrePersist
    protected void onCreate() {
        LocalDateTime nowEcuador = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
        this.fechaCreacion = nowEcuador;
        this.fechaModificacion = nowEcuador;
    }

    // Antes de actualizar
    @PreUpdate
    protected void onUpdate() {
        // Only the modification time moves on update; fechaCreacion keeps its insert value.
        this.fechaModificacion = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
    }
}
