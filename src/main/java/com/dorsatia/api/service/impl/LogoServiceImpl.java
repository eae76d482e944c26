/*
 * Stores a company's logo as a PNG scaled to 335x168 under the configured base path, in a folder
 * named after the RUC. Creating and updating share processLogo, so both overwrite the same file.
 * Outcomes come back as ResponseEntity bodies built with ApiResponse instead of thrown exceptions:
 * 400 for a bad RUC path or unreadable image, 500 for directory or processing failures.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.config.ApiResponse;
import com.dorsatia.api.service.LogoService;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@Slf4j
public class LogoServiceImpl implements LogoService {

  /**
   * Ruta donde se almacenarán los logos de las empresas.
   */
  @Value("${path.pc}")
  private String path;

  // dimensiones del logo
  private static final int WIDTH = 335;
  /**
   * The logo is stretched to exactly this box, so the original aspect ratio is not kept.
   */
  private static final int HEIGHT = 168;

  @Override
  public ResponseEntity<?> crearLogo(EmpresaDTO empresaDTO) {
    MultipartFile logoFile = empresaDTO.getLogo();
    return processLogo(logoFile, empresaDTO.getRuc());
  }

  @Override
  public ResponseEntity<?> actualizarLogo(MultipartFile logoFile, String ruc) {
    return processLogo(logoFile, ruc);
  }

  /**
   * Procesa un archivo de logo, redimensionándolo y guardándolo en el sistema de archivos.
   * 
   * @param logoFile El archivo de logo a procesar
   * @param ruc El RUC de la empresa para identificar el archivo
   * @return Una respuesta con el resultado de la operación
   */
  private ResponseEntity<?> processLogo(MultipartFile logoFile, String ruc) {
    try {
      // Leer el archivo
      byte[] data = logoFile.getBytes();
      // For a RUC value r the file is <path>/r/r.png.
      File outFile = new File(path + File.separator + ruc, ruc + ".png");
      // Canonical paths resolve ".." and links, so a RUC that lands outside the base folder, or on
      // the base itself, is refused with 400 before anything is written.
      if (!isInsideBase(new File(path + File.separator), outFile)) {
        log.error("Ruta de logo fuera del directorio base para RUC {}", ruc);
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(
                ApiResponse.error(400, "RUC no válido para el logo.")
        );
      }
      
      // Asegurarse de que el directorio exista
      File dir = outFile.getParentFile();
      // mkdirs also creates missing parent folders; checking exists first keeps an existing folder
      // from counting as a failure.
      if (!dir.exists() && !dir.mkdirs()) {
        log.error("No se pudo crear el directorio: {}", dir.getAbsolutePath());
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(
                ApiResponse.error(500, "No se pudo crear el directorio para el logo.")
        );
      }
      
      // Procesar la imagen
      try (ByteArrayInputStream in = new ByteArrayInputStream(data)) {
        BufferedImage original = ImageIO.read(in);
        // ImageIO.read returns null when no installed reader recognises the bytes, so non-image
        // uploads get 400 instead of reaching the catch block.
        if (original == null) {   
              return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(
                ApiResponse.error(400, "El archivo no es una imagen válida para el RUC " + ruc)
                        );
        }
        
        // Crear imagen redimensionada
        BufferedImage resized = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        // The target is TYPE_INT_RGB, which has no alpha channel, so any transparency in the
        // upload is not kept in the saved PNG.
        Graphics2D g = resized.createGraphics();
        g.drawImage(original, 0, 0, WIDTH, HEIGHT, null);
        g.dispose();
        
        // Guardar la imagen
        ImageIO.write(resized, "png", outFile);
        log.info("Logo procesado correctamente en: {}", outFile.getAbsolutePath());
      }
      
      // ImageIO.write replaces an existing file at the same path, so an update simply overwrites
      // the previous logo.
      return ResponseEntity.ok(ApiResponse.ok("Logo actualizado correctamente", false));
      
    } catch (Exception e) {
      // Catches failures from reading the upload, resolving canonical paths and writing the file;
      // all become 500, and only the exception message is logged.
      log.error("Error al procesar logo para RUC {}: {}", ruc, e.getMessage());
      return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(
              ApiResponse.error(500, "Error interno al actualizar el logo."));
    }
  }

  /**
   * Path.startsWith compares whole name elements, so a sibling such as "/base2" does not count as
   * inside "/base".
   */
  private static boolean isInsideBase(File base, File target) throws IOException {
    Path basePath = base.getCanonicalFile().toPath();
    Path targetPath = target.getCanonicalFile().toPath();
    return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
  }
}
