/*
 * Maps t_tipo_documento_tributario, a lookup of tax document types keyed by a string code.
 */
package com.dorsatia.api.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "t_tipo_documento_tributario")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TTipoDocumentoTributario {
  /**
   * No generator: the caller must assign codigo before persisting.
   */
  @Id
  @Column(name = "codigo")
  private String codigo;

  @Column(name = "nombre_comprobante", nullable = false)
  private String nombreComprobante;
}
