/*
 * JPA entity for a company row in t_empresa. It holds the company's tax and contact data, the
 * signing-file and signing-key fields, audit timestamps, and a many-to-one link to its
 * identification type. Lombok generates accessors, equals and hashCode over every field, and both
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
import jakarta.persistence.PrePersist;
import jakarta.persistence.Table;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "t_empresa")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TEmpresa {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "id", nullable = false)
  private Long id;

  /**
   * Código público de la empresa (claim idCliente del token); se asigna al guardarla por primera vez.
   */
  @Column(name = "codigo_empresa", unique = true, nullable = false, updatable = false)
  private String codigoEmpresa;

  private String archivoFirma;
  private String claveFirma;
  private String contribuyenteEspecial;
  private String direccionMatriz;
  private String email;
  private LocalDateTime fechaCreacion;
  private LocalDateTime fechaModificacion;
  private String logo;
  private String nombreComercial;
  private Boolean obligadoContabilidad;
  private String razonSocial;
  private String ruc;
  private String telefono;
  private String tipoEmprendedor;
  private String username;

  @ManyToOne
  @JoinColumn(name = "id_tipo_identificacion")
  private TTipoIdentificacion tipoIdentificacion;

  /**
   * Runs before the first insert. A public code already set by the caller is kept; otherwise a
   * random UUID string fills it, so the non-null column is satisfied before the row is written.
   */
  @PrePersist
  protected void onCreate() {
    if (codigoEmpresa == null) {
      codigoEmpresa = UUID.randomUUID().toString();
    }
  }
}
