/*
 * Registers a company for electronic invoicing, reads its invoicing data and applies partial
 * updates to it. registrarEmpresa runs the format and uniqueness checks and has the signature file
 * and the logo stored by their services. It then calls guardarEmpresa, which saves the company,
 * establishment, emission point and invoice sequence rows and finally creates a login user on the
 * identity server over HTTP. That HTTP call carries the bearer token of the current request, which
 * getMyToken reads from the Spring security context. The company code used by actualizarEmpresa
 * comes from that token through ValidacionAtributosTokenService.
 */
package com.dorsatia.api.service.impl;

import com.dorsatia.api.DTO.Facturacion.EmpresaDTO;
import com.dorsatia.api.DTO.empresa.EmpresaFacturacionDTO;
import com.dorsatia.api.DTO.empresa.EmpresaUpdateDTO;
import com.dorsatia.api.config.ApiResponse;
import com.dorsatia.api.dao.TEmpresaDAO;
import com.dorsatia.api.dao.TEstablecimientoDAO;
import com.dorsatia.api.dao.TPuntoEmisionDAO;
import com.dorsatia.api.dao.TSecuenciaComprobanteDAO;
import com.dorsatia.api.dao.TTipoDocumentoTributarioDAO;
import com.dorsatia.api.dao.TTipoIdentificacionDAO;
import com.dorsatia.api.entity.TEmpresa;
import com.dorsatia.api.entity.TEstablecimiento;
import com.dorsatia.api.entity.TPuntoEmision;
import com.dorsatia.api.entity.TSecuenciaComprobante;
import com.dorsatia.api.entity.TTipoIdentificacion;
import com.dorsatia.api.enums.TipoComprobanteEnum;
import com.dorsatia.api.model.CredentialKeycloak;
import com.dorsatia.api.model.UsuarioKeycloak;
import com.dorsatia.api.service.EmpresaDycoteinService;
import com.dorsatia.api.service.FirmaElectronicaService;
import com.dorsatia.api.service.ValidacionAtributosTokenService;
import com.dorsatia.api.utils.IdentificationValidator;
import com.dorsatia.api.utils.Seguridad;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Service
@RequiredArgsConstructor
public class EmpresaDycoteinServiceImpl implements EmpresaDycoteinService {

    private final ValidacionAtributosTokenService validacionAtributosTokenService;
    private final IdentificationValidator identificationValidator;
    private final FirmaElectronicaService firmaElectronicaService;
    private final LogoServiceImpl logoService;

    private final TEmpresaDAO tEmpresaDAO;
    private final TTipoIdentificacionDAO tTipoIdentificacionDAO;
    /**
     * Encrypts the signature password before guardarEmpresa stores it, so the stored value is the
     * encrypted form and not the text received.
     */
    private final Seguridad seguridad;
    private final TEstablecimientoDAO establecimientoDAO;
    private final TPuntoEmisionDAO puntoEmisionDAO;
    private final TSecuenciaComprobanteDAO secuenciaComprobanteDAO;
    private final TTipoDocumentoTributarioDAO tipoDocumentoTributarioDAO;
    private final Environment env;
    private final ObjectMapper objectMapper;

    /**
     * Delegates to the DAO query keyed by company code and returns its result unchanged, including
     * whatever it returns when no company matches.
     */
    @Override
    public EmpresaFacturacionDTO findInformacionFacturacionByCodigoEmpresa(String codigoEmpresa) {
        return tEmpresaDAO.findInformacionFacturacionByCodigoEmpresa(codigoEmpresa);
    }

    /**
     * Checks run in this order and return 400 at the first failure: identification format, unique
     * RUC, unique email, unique username, known identification type. All of them run before any
     * file is stored, so a rejected request writes nothing. Any exception, including one from
     * guardarEmpresa, becomes a generic 500 body and rolls back the rows saved by guardarEmpresa.
     */
    @Override
    @Transactional
    public ResponseEntity<?> registrarEmpresa(EmpresaDTO empresa) {
        try {
            log.info("Guardando empresa: {}", empresa);
            String codigoEmpresa = validacionAtributosTokenService.getIdentificacionEmpresa();
            log.info("ID del cliente obtenido del token: {}", codigoEmpresa);

            ApiResponse<String> valid = identificationValidator.validarIdentificacion(
                    empresa.getIdTipoIdentificacion(),
                    empresa.getRuc());
            if (!valid.isSuccess()) {
                return ResponseEntity.badRequest().body(valid);
            }

            if (tEmpresaDAO.existsByRuc(empresa.getRuc())) {
                return ResponseEntity.badRequest()
                        .body(ApiResponse.error(400, "Ya existe una empresa con el RUC proporcionado"));
            }

            if (tEmpresaDAO.existsByEmail(empresa.getEmail())) {
                return ResponseEntity.badRequest()
                        .body(ApiResponse.error(400, "Ya existe una empresa con el email proporcionado"));
            }

            if (tEmpresaDAO.existsByUsername(empresa.getUsername())) {
                return ResponseEntity.badRequest()
                        .body(ApiResponse.error(400, "Ya existe una empresa con el username proporcionado"));
            }

            if (!tTipoIdentificacionDAO.existsByCodigo(empresa.getIdTipoIdentificacion())) {
                return ResponseEntity.badRequest()
                        .body(ApiResponse.error(400, "Tipo de identificación no válido"));
            }

            // A non-2xx response from a storage service goes back to the client as it is, with its
            // own status and body. No exception is thrown, so the transaction is not marked for
            // rollback, and no rows have been saved at this point.
            ResponseEntity<?> responseArchivo = firmaElectronicaService.almacenarArchivo(empresa);
            if (!responseArchivo.getStatusCode().is2xxSuccessful()) {
                log.error("Error almacenando archivo de firma: {}", responseArchivo.getBody());
                return responseArchivo;
            }

            // The logo is stored only after the signature file succeeded, so if this step fails
            // the signature storage has already run.
            ResponseEntity<?> responseLogo = logoService.crearLogo(empresa);
            if (!responseLogo.getStatusCode().is2xxSuccessful()) {
                log.error("Error almacenando de logo: {}", responseLogo.getBody());
                return responseLogo;
            }

            EmpresaDTO empresaGuardada = this.guardarEmpresa(empresa);
            log.info("Empresa guardada: {}", empresaGuardada);

            return ResponseEntity.status(HttpStatus.OK).body(ApiResponse.ok("Empresa registrada correctamente", false));
        } catch (Exception e) {
            // The exception is caught rather than propagated, so Spring would otherwise commit;
            // marking the transaction rollback-only is what undoes the rows guardarEmpresa saved.
            // The 500 body carries nothing about the cause.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(ApiResponse.error(500, "Error al guardar la empresa"));
        }

    }

    /**
     * Saves the company, its establishment and its emission point, optionally moves the receipt
     * sequence, and creates the user last. It runs in registrarEmpresa's transaction, so a failure
     * in user creation rolls the saves above back. Every exception is rethrown as a RuntimeException
     * carrying only the message text.
     */
    @Override
    public EmpresaDTO guardarEmpresa(EmpresaDTO empresa) {
        try {
            log.info("Guardando empresa: {}", empresa);

            TEmpresa tEmpresa = new TEmpresa();
            // Stored file names are the RUC plus a fixed extension: for RUC 0999999999001 they are
            // 0999999999001.p12 here and 0999999999001.png below.
            tEmpresa.setArchivoFirma(empresa.getRuc() + ".p12");
            tEmpresa.setClaveFirma(seguridad.encrypt(empresa.getClaveFirma()));
            tEmpresa.setContribuyenteEspecial(empresa.getContribuyenteEspecial());
            tEmpresa.setDireccionMatriz(empresa.getDireccionMatriz());
            tEmpresa.setEmail(empresa.getEmail());
            // Creation and modification dates are copied from the request as given; nothing here
            // fills them in when the DTO leaves them null.
            tEmpresa.setFechaCreacion(empresa.getFechaCreacion());
            tEmpresa.setFechaModificacion(empresa.getFechaModificacion());
            tEmpresa.setLogo(empresa.getRuc() + ".png");
            tEmpresa.setNombreComercial(empresa.getNombreComercial());
            tEmpresa.setObligadoContabilidad(empresa.getObligadoContabilidad());
            tEmpresa.setRazonSocial(empresa.getRazonSocial());
            tEmpresa.setRuc(empresa.getRuc());
            tEmpresa.setTelefono(empresa.getTelefono());
            tEmpresa.setTipoEmprendedor(empresa.getTipoEmprendedor());
            tEmpresa.setUsername(empresa.getUsername());

            // registrarEmpresa has already checked that this code exists, so this lookup is
            // expected to find a row.
            TTipoIdentificacion tipoIdentificacion = tTipoIdentificacionDAO
                    .findByCodigo(empresa.getIdTipoIdentificacion());
            tEmpresa.setTipoIdentificacion(tipoIdentificacion);

            // codigoEmpresa is never set on tEmpresa here, yet the sequence update and the user
            // attribute below read it, so this save has to run before them.
            tEmpresaDAO.save(tEmpresa);

            TEstablecimiento nuevoEstablecimiento = new TEstablecimiento();
            nuevoEstablecimiento.setEstablecimiento(empresa.getEstablecimiento());
            nuevoEstablecimiento.setDescripcion(empresa.getDescripcionEstablecimiento());
            nuevoEstablecimiento.setDireccion(empresa.getDireccionEstablecimiento());
            // The establishment points at the saved company and the emission point below points at
            // this establishment, so the three saves must run in this order.
            nuevoEstablecimiento.setEmpresa(tEmpresa);
            nuevoEstablecimiento.setActivo(true);
            establecimientoDAO.save(nuevoEstablecimiento);

            TPuntoEmision nuevoPunto = new TPuntoEmision();
            nuevoPunto.setPuntoEmision(empresa.getPuntoEmision());
            nuevoPunto.setNombre(empresa.getNombrePuntoEmision());
            nuevoPunto.setPrincipal(empresa.getPuntoEmisionPrincipal());
            nuevoPunto.setActivo(true);
            nuevoPunto.setEstablecimiento(nuevoEstablecimiento);
            puntoEmisionDAO.save(nuevoPunto);

            // The new emission point's invoice sequence starts at 0, so its first invoice is 000000001.
            secuenciaComprobanteDAO.save(new TSecuenciaComprobante(null,
                    tipoDocumentoTributarioDAO.getReferenceById(TipoComprobanteEnum.FACTURA.getCodigo()),
                    nuevoPunto, 0, true));

            // A requested starting sequence goes to the DAO keyed by the new company code, the
            // invoice type code and the request's emission point and establishment codes. A
            // returned value overwrites the DTO's secuencia, so the returned DTO shows it; an
            // empty result leaves the requested value.
            if (empresa.getSecuencia() != null) {
                Optional<Long> actual = this.secuenciaComprobanteDAO.actualizarYDevolverSecuencia(
                        tEmpresa.getCodigoEmpresa(),
                        TipoComprobanteEnum.FACTURA.getCodigo(),
                        empresa.getPuntoEmision(),
                        empresa.getEstablecimiento(),
                        empresa.getSecuencia());
                actual.ifPresent(empresa::setSecuencia);
            }

            // The trade name fills both the first and the last name of the user.
            UsuarioKeycloak crearUsuario = new UsuarioKeycloak();
            crearUsuario.setFirstName(empresa.getNombreComercial());
            crearUsuario.setLastName(empresa.getNombreComercial());
            crearUsuario.setUsername(empresa.getUsername());
            crearUsuario.setEmail(empresa.getEmail());
            crearUsuario.setEnabled(true);
            crearUsuario.setEmailVerified(true);
            // The idCliente attribute holds the company code as a one-element list; Map.of and
            // List.of reject nulls with NullPointerException, so a missing code fails here and is
            // rethrown by the catch below.
            crearUsuario.setAttributes(Map.of("idCliente",
                    List.of(tEmpresa.getCodigoEmpresa())));
            CredentialKeycloak credential = new CredentialKeycloak();
            credential.setType("password");
            // The request password is used as is for a non-temporary credential; the company row
            // never receives it.
            credential.setValue(empresa.getPassword());
            credential.setTemporary(false);
            crearUsuario.setCredentials(List.of(credential));
            this.guardarUsuarioKeycloak(crearUsuario);

            return empresa;
        } catch (Exception e) {
            // Only the message text survives: the cause and stack trace of the original exception
            // are dropped from both the log line and the rethrown exception.
            log.error("Error al guardar la empresa: {}", e.getMessage());
            throw new RuntimeException("Error al guardar la empresa: " + e.getMessage());
        }
    }

    /**
     * Applies a partial update to the company of the caller's token and returns 404 when no
     * company has that code. Null fields are left as they are. A failed logo upload returns before
     * any field changes or any save, and the single save at the end writes all changes together.
     */
    @Override
    public ResponseEntity<?> actualizarEmpresa(EmpresaUpdateDTO dto) {
        String codigoEmpresa = validacionAtributosTokenService.getIdentificacionEmpresa();
        Optional<TEmpresa> opt = tEmpresaDAO.findByCodigoEmpresa(codigoEmpresa);
        if (opt.isEmpty()) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND)
                    .body(ApiResponse.error(404, "Empresa no encontrada"));
        }

        TEmpresa ent = opt.get();

        // An empty logo is treated like a missing one and leaves the stored logo untouched.
        if (dto.getLogo() != null && !dto.getLogo().isEmpty()) {
            String ruc = ent.getRuc();
            ResponseEntity<?> res = logoService.actualizarLogo(dto.getLogo(), ruc);
            if (!res.getStatusCode().is2xxSuccessful()) {
                return res;
            }
            // The logo name is reset to the RUC-based name used at registration, for example
            // 0999999999001.png.
            ent.setLogo(ruc + ".png");
        }

        if (dto.getNombreComercial() != null) {
            ent.setNombreComercial(dto.getNombreComercial());
        }
        if (dto.getRazonSocial() != null) {
            ent.setRazonSocial(dto.getRazonSocial());
        }
        if (dto.getDireccionMatriz() != null) {
            ent.setDireccionMatriz(dto.getDireccionMatriz());
        }
        if (dto.getTelefono() != null) {
            ent.setTelefono(dto.getTelefono());
        }

        // The modification time is stamped on every update that reaches here, even when all
        // optional fields were null.
        ent.setFechaModificacion(LocalDateTime.now());
        tEmpresaDAO.save(ent);
        return ResponseEntity.ok(ApiResponse.ok("Empresa actualizada correctamente", false));
    }

    /**
     * Posts the user as JSON to the base address from property.seguridad.server followed by the
     * path from users.keycloak, forwarding the caller's JWT as the bearer token. The response body
     * is ignored; RestTemplate's default error handling throws on 4xx and 5xx, which
     * guardarEmpresa turns into a RuntimeException.
     */
    public void guardarUsuarioKeycloak(UsuarioKeycloak crearuser) throws Exception {
        String serverSeguridad = env.getProperty("property.seguridad.server");
        // A new RestTemplate with default settings is built on each call rather than injected.
        RestTemplate restTemplate = new RestTemplate();
        String url = serverSeguridad + env.getProperty("users.keycloak");
        String requestJson = objectMapper.writeValueAsString(crearuser);
        String token = this.getMyToken();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setBearerAuth(token);

        HttpEntity<String> entity = new HttpEntity<>(requestJson, headers);

        restTemplate.postForObject(url, entity, String.class);
    }

    @Override
    public String getMyToken() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        log.info("auth: {}", auth);
        log.info("instancia: " + (auth instanceof JwtAuthenticationToken));
        if (auth instanceof JwtAuthenticationToken jwtAuth) {
            Jwt jwt = jwtAuth.getToken();
            log.info("jwt: {}", jwt);
            return jwt.getTokenValue();
        }
        return null;
    }
}
