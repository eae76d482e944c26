/*
 * JPA entity for table t_tipo_identificacion, keyed by a code of up to two characters and holding
 * a description and two audit timestamps. The persistence provider calls onCreate before insert
 * and onUpdate before update. Any timestamps set through the constructor or setters are
 * overwritten at those points.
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
@Table(name = "t_tipo_identificacion")
public class TTipoIdentificacion {
	
	@Id
	@Column(name = "codigo", length = 2 , unique = true, nullable =false)
	private String codigo;
	@Column(name = "tipo_identificacion", length = 150)
	private String tipoIdentificacion;
	@Column(name = "fecha_creacion", nullable = false)
    private LocalDateTime fechaCreacion;
	@Column(name = "fecha_modificacion", nullable = false)
    private LocalDateTime fechaModificacion;
	
	
	   // Antes de insertar
    @PrePersist
    protected void onCreate() {
        // The clock is read once, so both fields get the same value on a new row. LocalDateTime
        // keeps no zone, so the stored value is Guayaquil wall-clock time whatever the server's
        // default zone.
        LocalDateTime nowEcuador = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
        this.fechaCreacion = nowEcuador;
        this.fechaModificacion = nowEcuador;
    }

    // Antes de actualizar
    @PreUpdate
    protected void onUpdate() {
        this.fechaModificacion = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
    }
}
