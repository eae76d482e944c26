package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.config.ApiResponse;
import com.dorsatia.api.enums.DorsatiaEnum;
import com.dorsatia.api.service.FirmaElectronicaService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Stores a company's P12 signature under the configured base path, in a folder named after its
 * RUC, and checks that it opens with the company's key.
 */
@Service
@Slf4j
public class FirmaElectronicaServiceImpl implements FirmaElectronicaService {

	@Value("${path.pc}")
	private String path;

	@Override
	public ResponseEntity<?> almacenarArchivo(EmpresaDTO empresaDTO) {
		// Every path built from the RUC is first checked to stay inside the base folder; anything
		// else answers 400 before touching the disk.
		try {
			if (!rutaDentroDeBase(Path.of(path, empresaDTO.getRuc()))) {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(
					ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "El RUC de la empresa no es válido."));
			}
			File directorio = new File(path, empresaDTO.getRuc());

			// The subfolders are created only when the company folder is new; an existing folder
			// gets no subfolders from this call.
			if (!directorio.exists()) {
				log.info("Intentando crear directorio: {}", directorio.getAbsolutePath());
				boolean creado = directorio.mkdirs();
				if (!creado) {
				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(
					ApiResponse.error(HttpStatus.INTERNAL_SERVER_ERROR.value(), "No se pudo crear el directorio para la empresa." + empresaDTO.getRuc()));
				}
				crearSubdirectorio(empresaDTO);
			}

			// crearArchivo returns false for an invalid signature or key, which answers 400; an I/O
			// error is thrown and answers 500 below.
			boolean archivoCreado = crearArchivo(empresaDTO);
			if (!archivoCreado) {
				return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(
					ApiResponse.error(HttpStatus.BAD_REQUEST.value(), "La firma digital o la clave asociada no son válidas."));
			}

			return ResponseEntity.ok(ApiResponse.ok("Archivo almacenado correctamente.", false));

		} catch (Exception e) {
			// Any other exception answers 500, and only its message is logged.
			log.error("Error al almacenar el archivo: {}", e.getMessage());
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(
				ApiResponse.error(HttpStatus.INTERNAL_SERVER_ERROR.value(), "Error interno al almacenar el archivo."));
		}
	}

	/**
	 * Crea los subdirectorios para guardar los archivos firmados y autorizados de
	 * la empresa.
	 *
	 * @param empresaDTO La empresa para la cual se crean los subdirectorios.
	 */
	public void crearSubdirectorio(EmpresaDTO empresaDTO) {
		// Failures are only logged, never thrown, so almacenarArchivo goes on to write the P12
		// even if a subfolder is missing.
		try {
			if (!rutaDentroDeBase(Path.of(this.path, empresaDTO.getRuc()))) {
				log.error("RUC no válido para crear subdirectorios: {}", empresaDTO.getRuc());
				return;
			}
			File directorioAutorizado = new File(
					this.path, empresaDTO.getRuc() + File.separator + DorsatiaEnum.NAME_DIR_AUTORIZADOS.getId());
			File directorioFirmados = new File(this.path,
					empresaDTO.getRuc() + File.separator + DorsatiaEnum.NAME_DIR_FIRMADOS.getId());

			boolean creadoAutorizado = directorioAutorizado.mkdirs();
			boolean creadoFirmados = directorioFirmados.mkdirs();

			// mkdirs also returns false when the folder already exists, so exists() separates that
			// case from a real failure.
			if (!creadoAutorizado && !directorioAutorizado.exists()) {
				log.error("No se pudo crear el subdirectorio autorizado: {}", directorioAutorizado.getAbsolutePath());
			}

			if (!creadoFirmados && !directorioFirmados.exists()) {
				log.error("No se pudo crear el subdirectorio firmados: {}", directorioFirmados.getAbsolutePath());
			}

		} catch (Exception e) {
			log.error("Error creando subdirectorios para empresa {}: ", empresaDTO.getRuc(), e);
		}
	}

	/**
	 * Crea un archivo P12 para una empresa específica y asegura que el directorio
	 * existe antes de guardar.
	 *
	 * @param empresaDTO El objeto DTO que contiene la información de la empresa,
	 *                   incluyendo su RUC y el archivo P12.
	 * @return true si el archivo se creó correctamente, false en caso contrario; un error de E/S
	 *         se lanza como UncheckedIOException.
	 */
	@Override
	public boolean crearArchivo(EmpresaDTO empresaDTO) {
		// Example: base /data/firmas and RUC 123 give /data/firmas/123/123.p12.
		Path filePath = Path.of(path, empresaDTO.getRuc(), empresaDTO.getRuc() + ".p12");

		if (!rutaDentroDeBase(Path.of(path, empresaDTO.getRuc())) || !rutaDentroDeBase(filePath)) {
			log.error("RUC no válido para crear el archivo P12: {}", empresaDTO.getRuc());
			return false;
		}

		// Files.write replaces an existing file at that path, and a failed check then deletes it,
		// so an invalid upload leaves no P12 for that RUC.
		try {
			// Crear directorio si no existe
			Files.createDirectories(filePath.getParent());
			log.info("Directorio asegurado en {}", filePath.getParent());

			// Convertir el archivo de firma en bytes
			byte[] fileBytes = empresaDTO.getArchivoFirma().getBytes();

			// Escribir el archivo
			Files.write(filePath, fileBytes);
			log.info("Archivo P12 creado: {}", filePath);

			// Validar la firma del archivo
			boolean firmaValida = validarFirma(filePath.toString(), empresaDTO);
			if (!firmaValida) {
				log.warn("Validación de firma fallida para {}. Eliminando archivo.", filePath);
				Files.deleteIfExists(filePath); // Eliminar archivo si la firma no es válida
				return false;
			}
			log.info("Firma validada correctamente para empresa {}", empresaDTO.getRuc());
		} catch (IOException e) {
			log.error("Error de E/S al procesar el archivo P12 para RUC {}: {}", empresaDTO.getRuc(), e.getMessage());
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			log.error("Error inesperado al crear el archivo P12 para RUC {}: {}", empresaDTO.getRuc(), e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Valida la firma digital de un archivo P12 utilizando la contraseña de la
	 * empresa.
	 *
	 * @param file       La ruta del archivo P12 a validar
	 * @param empresaDTO El objeto DTO que contiene la información de la empresa,
	 *                   incluyendo su clave de firma
	 * @return true si la firma es válida, false en caso contrario
	 */
	@Override
	public boolean validarFirma(String file, EmpresaDTO empresaDTO) {
		// Only the first alias in the keystore is checked. A wrong key, an empty keystore, a
		// non-X.509 certificate or one outside its validity dates all give false.
		boolean respuesta = false;
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream fileInputStream = new FileInputStream(file)) {
				keyStore.load(fileInputStream, empresaDTO.getClaveFirma().toCharArray());
			}

			// Validacion de la firma digital
			Certificate certificate = keyStore.getCertificate(keyStore.aliases().nextElement());
			if (certificate instanceof X509Certificate x509Certificate) {
				x509Certificate.checkValidity(); // Valida si el certificado es válido en caso contrario lanza una
													// excepción
				respuesta = true;
			} else {
				respuesta = false;
			}
		} catch (Exception e) {
			// Si lanza una excepción entonces la firma no es válida
			return respuesta;
		}
		return respuesta;
	}

	/**
	 * True only if the normalized path lies strictly under the base folder. Example: with base
	 * /data/firmas, a RUC of "../x" resolves to /data/x and a RUC of "." resolves to the base
	 * itself; both are rejected.
	 */
	private boolean rutaDentroDeBase(Path ruta) {
		Path base = Path.of(path).toAbsolutePath().normalize();
		Path destino = ruta.toAbsolutePath().normalize();
		return destino.startsWith(base) && !destino.equals(base);
	}
}
