/*
 * Maps VAT rate rows of t_tariva_iva, each tied to a required TTipoTarifaImpuesto. JPA lifecycle
 * callbacks fill the audit timestamps, so callers need not set them: onCreate runs before the
 * first insert and onUpdate before each later update flush.
 */
package com.dorsatia.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "t_tariva_iva")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TTarifaIva {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Long id;

  /**
   * Unique across rows and at most two characters long.
   */
  @Column(name = "codigo_sri", length = 2, unique = true, nullable = false)
  private String codigoSri;

  @Column(name = "descripcion", length = 150, nullable = false)
  private String descripcion;

  /**
   * Precision 5 with scale 2 allows three integer digits, for example 15.00, up to 999.99.
   */
  @Column(name = "porcentaje", precision = 5, scale = 2)
  private BigDecimal porcentaje;

  @Column(name = "es_categoria_especial")
  private Boolean esCategoriaEspecial;

  @Column(name = "activo")
  private boolean activo;

  @Column(name = "fecha_creacion", nullable = false)
  private LocalDateTime fechaCreacion;

  @Column(name = "fecha_modificacion", nullable = false)
  private LocalDateTime fechaModificacion;

  @PrePersist
  protected void onCreate() {
    // One instant for both fields, taken as Guayaquil wall-clock time and stored without a zone,
    // so the two match on creation.
    LocalDateTime nowEcuador = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
    this.fechaCreacion = nowEcuador;
    this.fechaModificacion = nowEcuador;
  }

  @PreUpdate
  protected void onUpdate() {
    this.fechaModificacion = LocalDateTime.now(ZoneId.of("America/Guayaquil"));
  }

  @ManyToOne
  @JoinColumn(name = "id_tipo_tarifa_impuesto", nullable = false)
  private TTipoTarifaImpuesto tipoTarifaImpuesto;
}
