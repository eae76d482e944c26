/*
 * JPA entity for an establishment in t_establecimiento, tied to its owning TEmpresa through the
 * id_empresa column and flagged active or not.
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
@Table(name = "t_establecimiento")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TEstablecimiento {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "id", nullable = false)
  private Long id;

  @ManyToOne
  @JoinColumn(name = "id_empresa")
  private TEmpresa empresa;

  /**
   * Establishment code in a column declared with length 3, for example 001 as sent at
   * registration.
   */
  @Column(name = "establecimiento", length = 3)
  private String establecimiento;

  private String descripcion;
  private String direccion;
  private Boolean activo;
}
