CREATE SCHEMA IF NOT EXISTS dorsatia_api;

CREATE TABLE IF NOT EXISTS dorsatia_api.t_tipo_identificacion (
    codigo VARCHAR(2) PRIMARY KEY,
    tipo_identificacion VARCHAR(150),
    fecha_creacion TIMESTAMP NOT NULL DEFAULT now(),
    fecha_modificacion TIMESTAMP NOT NULL DEFAULT now()
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_tipo_tarifa_impuesto (
    codigo_sri VARCHAR(5) PRIMARY KEY,
    impuesto VARCHAR(50),
    fecha_creacion TIMESTAMP NOT NULL DEFAULT now(),
    fecha_modificacion TIMESTAMP NOT NULL DEFAULT now()
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_tariva_iva (
    id BIGSERIAL PRIMARY KEY,
    codigo_sri VARCHAR(2) NOT NULL UNIQUE,
    descripcion VARCHAR(150) NOT NULL,
    porcentaje NUMERIC(5, 2),
    es_categoria_especial BOOLEAN,
    activo BOOLEAN,
    fecha_creacion TIMESTAMP NOT NULL DEFAULT now(),
    fecha_modificacion TIMESTAMP NOT NULL DEFAULT now(),
    id_tipo_tarifa_impuesto VARCHAR(5) NOT NULL REFERENCES dorsatia_api.t_tipo_tarifa_impuesto (codigo_sri)
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_forma_pago (
    id BIGSERIAL PRIMARY KEY,
    descripcion VARCHAR(150) NOT NULL,
    codigo_sri VARCHAR(3) NOT NULL UNIQUE,
    fecha_creacion TIMESTAMP NOT NULL DEFAULT now(),
    fecha_modificacion TIMESTAMP NOT NULL DEFAULT now()
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_tipo_documento_tributario (
    codigo VARCHAR(2) PRIMARY KEY,
    nombre_comprobante VARCHAR(150) NOT NULL
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_empresa (
    id BIGSERIAL PRIMARY KEY,
    codigo_empresa VARCHAR(60) NOT NULL UNIQUE,
    archivo_firma VARCHAR(255),
    clave_firma VARCHAR(512),
    contribuyente_especial VARCHAR(2),
    direccion_matriz VARCHAR(300),
    email VARCHAR(150) UNIQUE,
    fecha_creacion TIMESTAMP,
    fecha_modificacion TIMESTAMP,
    logo VARCHAR(255),
    nombre_comercial VARCHAR(300),
    obligado_contabilidad BOOLEAN,
    razon_social VARCHAR(300),
    ruc VARCHAR(13) UNIQUE,
    telefono VARCHAR(10),
    tipo_emprendedor VARCHAR(100),
    username VARCHAR(100) UNIQUE,
    id_tipo_identificacion VARCHAR(2) REFERENCES dorsatia_api.t_tipo_identificacion (codigo)
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_establecimiento (
    id BIGSERIAL PRIMARY KEY,
    id_empresa BIGINT REFERENCES dorsatia_api.t_empresa (id),
    establecimiento VARCHAR(3),
    descripcion VARCHAR(300),
    direccion VARCHAR(300),
    activo BOOLEAN DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_punto_emision (
    id BIGSERIAL PRIMARY KEY,
    id_establecimiento BIGINT REFERENCES dorsatia_api.t_establecimiento (id),
    punto_emision VARCHAR(3),
    nombre VARCHAR(150),
    activo BOOLEAN DEFAULT TRUE,
    principal BOOLEAN DEFAULT FALSE
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_secuencia_comprobante (
    id_sec_comprobante BIGSERIAL PRIMARY KEY,
    id_tipo_comprobante VARCHAR(2) REFERENCES dorsatia_api.t_tipo_documento_tributario (codigo),
    id_punto_emision BIGINT REFERENCES dorsatia_api.t_punto_emision (id),
    secuencia BIGINT NOT NULL DEFAULT 0,
    activo BOOLEAN DEFAULT TRUE,
    UNIQUE (id_tipo_comprobante, id_punto_emision)
);

CREATE TABLE IF NOT EXISTS dorsatia_api.t_factura_historico (
    id BIGSERIAL PRIMARY KEY,
    fecha_emision VARCHAR(10) NOT NULL,
    clave_acceso VARCHAR(49) NOT NULL,
    codigo_empresa VARCHAR(60) NOT NULL,
    ambiente VARCHAR(20),
    estado VARCHAR(30),
    factura JSONB NOT NULL,
    fecha_creacion TIMESTAMP,
    fecha_ultimo_intento TIMESTAMP,
    fecha_autorizacion TIMESTAMP,
    mensaje_error TEXT,
    reintentos INTEGER NOT NULL DEFAULT 0,
    fecha_envio_correo TIMESTAMP,
    intentos_envio_correo INTEGER DEFAULT 0,
    descripcion_envio_correo VARCHAR(300),
    num_factura VARCHAR(60),
    email_adquiriente VARCHAR(100)
);

-- Advances the matching sequence and returns the value it had before
CREATE OR REPLACE FUNCTION dorsatia_api.obtener_y_actualizar_secuencia(
    p_codigo_empresa VARCHAR, p_codigo_establecimiento VARCHAR,
    p_codigo_punto_emision VARCHAR, p_codigo_tipo_comprobante VARCHAR)
RETURNS BIGINT LANGUAGE sql AS $$
    UPDATE dorsatia_api.t_secuencia_comprobante sec
    SET secuencia = sec.secuencia + 1
    FROM dorsatia_api.t_punto_emision tpe
    INNER JOIN dorsatia_api.t_establecimiento te ON tpe.id_establecimiento = te.id
    INNER JOIN dorsatia_api.t_empresa te2 ON te.id_empresa = te2.id
    WHERE sec.id_punto_emision = tpe.id
      AND te2.codigo_empresa = p_codigo_empresa
      AND te.establecimiento = p_codigo_establecimiento
      AND tpe.punto_emision = p_codigo_punto_emision
      AND sec.id_tipo_comprobante = p_codigo_tipo_comprobante
    RETURNING sec.secuencia - 1
$$;
