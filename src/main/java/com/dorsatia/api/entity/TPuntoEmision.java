/*
 * Maps rows of t_punto_emision to a JPA entity, each linked to one TEstablecimiento through the
 * id_establecimiento foreign key; Lombok generates accessors, equals, hashCode, toString and both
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
@Table(name = "t_punto_emision")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TPuntoEmision {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "id", nullable = false)
  private Long idPuntoEmision;

  //Relación con establecimiento
  @ManyToOne
  @JoinColumn(name = "id_establecimiento")
  private TEstablecimiento establecimiento;

  @Column(name = "punto_emision", length = 3)
  private String puntoEmision;

  @Column(name = "nombre", length = 150)
  private String nombre;

  /**
   * The defaults in columnDefinition reach the table only through generated DDL; a new instance in
   * Java still holds null here and in principal.
   */
  @Column(name = "activo", columnDefinition = "boolean default true")
  private Boolean activo;

  @Column(name = "principal", columnDefinition = "boolean default false")
  private Boolean principal;
}
