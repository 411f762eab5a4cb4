package com.example.carissaexcubitor.data.storage

import com.example.carissaexcubitor.domain.model.CleanableFile

/**
     * Ordena archivos por tamaño, de mayor a menor
     */
    class CleaningRepositoryScanLargeFilesComparator : Comparator<CleanableFile> {
        override fun compare(a: CleanableFile, b: CleanableFile): Int {
            // Arguments are swapped so larger sizes sort first, e.g. 500 comes before 20.
            return compareValues(b.size, a.size)
        }
    }
