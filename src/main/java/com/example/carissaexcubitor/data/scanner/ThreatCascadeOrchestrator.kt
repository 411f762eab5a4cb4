package com.example.carissaexcubitor.data.scanner

import com.example.carissaexcubitor.data.database.dao.ThreatCacheDao
import com.example.carissaexcubitor.data.database.entity.ThreatCacheEntity
import com.example.carissaexcubitor.domain.model.FileInfo
import com.example.carissaexcubitor.domain.model.RiskLevel
import com.example.carissaexcubitor.domain.model.ThreatType
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Análisis en cascada de un archivo: 1) reglas locales, 2) caché de veredictos por hash,
 * 3) consulta en la nube. Cada veredicto de la nube se guarda en la caché.
 */
class ThreatCascadeOrchestrator(
    private val cacheDao: ThreatCacheDao,
    private val localScanner: LocalHeuristicScanner,
    private val cloudScanner: MalwareBazaarScanner,
    rateLimitedScanner: GoogleSafeBrowsingScanner
) {

    suspend fun analyzeFileWithCascade(fileInfo: FileInfo): CascadeResult {
        localScanner.analyze(fileInfo)?.let { return it }

        val hash = fileInfo.sha256Hash ?: sha256(fileInfo.path)
        val now = System.currentTimeMillis()
        cacheDao.getCacheByHash(hash)?.let { cached ->
            cacheDao.updateLastVerified(hash, now)
            return CascadeResult(
                isThreat = cached.isThreat,
                threatType = cached.threatType?.let { ThreatType.valueOf(it) },
                riskLevel = RiskLevel.valueOf(cached.riskLevel),
                source = cached.source,
                level = 2,
                cascadeDetails = "Veredicto en caché (${cached.source})"
            )
        }

        val signature = cloudScanner.lookupHash(hash)
            ?: return CascadeResult(false, null, RiskLevel.LOW, LocalHeuristicScanner.SOURCE, 1, "Sin hallazgos locales; nube no disponible")
        val isThreat = signature.isNotEmpty()
        val result = CascadeResult(
            isThreat = isThreat,
            threatType = if (isThreat) ThreatType.MALWARE_SIGNATURE else null,
            riskLevel = if (isThreat) RiskLevel.CRITICAL else RiskLevel.LOW,
            source = MalwareBazaarScanner.SOURCE,
            level = 3,
            cascadeDetails = if (isThreat) "Firma conocida: $signature" else "Hash desconocido para ${MalwareBazaarScanner.SOURCE}"
        )
        cacheDao.insertCacheEntry(
            ThreatCacheEntity(
                fileHash = hash,
                isThreat = isThreat,
                lastVerifiedTimestamp = now,
                threatType = result.threatType?.name,
                riskLevel = result.riskLevel.name,
                source = result.source
            )
        )
        return result
    }

    private suspend fun sha256(path: String): String = withContext(Dispatchers.IO) {
        val digest = MessageDigest.getInstance("SHA-256")
        File(path).inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        digest.digest().joinToString("") { "%02x".format(it) }
    }
}
