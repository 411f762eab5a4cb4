/*
 * Checks how SystemHealthState combines its category healths into overallHealth: the worst known
 * category decides, and categories left at their default are not counted.
 */
package com.example.carissaexcubitor.data

import com.example.carissaexcubitor.domain.model.CategoryHealth
import com.example.carissaexcubitor.domain.model.OverallHealth
import com.example.carissaexcubitor.domain.model.SystemHealthState
import org.junit.Assert.assertEquals
import org.junit.Test

class SystemHealthRuleTest {

    @Test
    fun worstCategoryDecidesAndUnknownCategoriesDoNotCount() {
        val warning = CategoryHealth.Warning(listOf("Sin bloqueo de pantalla"))
        val critical = CategoryHealth.Critical(listOf("Depuración USB activada"))

        // With every category at its default the result is Unknown. A single Good lifts it to
        // Good, one Warning next to Good gives Warning, and Critical beats Warning.
        assertEquals(OverallHealth.Unknown, SystemHealthState().overallHealth)
        assertEquals(OverallHealth.Good, SystemHealthState(device = CategoryHealth.Good).overallHealth)
        assertEquals(OverallHealth.Warning, SystemHealthState(device = CategoryHealth.Good, files = warning).overallHealth)
        assertEquals(OverallHealth.Critical, SystemHealthState(device = critical, apps = warning).overallHealth)
    }
}
