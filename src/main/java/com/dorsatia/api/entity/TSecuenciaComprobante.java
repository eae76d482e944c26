/*
 * Maps t_secuencia_comprobante, a counter row tied to a TTipoDocumentoTributario via
 * id_tipo_comprobante and to a TPuntoEmision via id_punto_emision. Lombok supplies accessors and
 * constructors.
 */
package com.dorsatia.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "t_secuencia_comprobante")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TSecuenciaComprobante {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "id_sec_comprobante", nullable = false)
  private Long idSecuenciaComprobante;

  @ManyToOne
  @JoinColumn(name = "id_tipo_comprobante")
  private TTipoDocumentoTributario tipoComprobanteTributario;

  @ManyToOne
  @JoinColumn(name = "id_punto_emision")
  private TPuntoEmision puntoEmision;

  /**
   * A primitive long, so a freshly built instance holds 0 rather than null and the non-null column
   * is always filled on insert.
   */
  @Column(name = "secuencia", nullable = false)
  private long secuencia;

  @Column(name = "activo", columnDefinition = "boolean default true")
  private Boolean activo;
}
