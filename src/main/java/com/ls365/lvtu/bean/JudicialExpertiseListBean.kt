/*
 * Carries one page of ExpertEvidence entries, a last-page flag and the total count.
 */
package com.ls365.lvtu.bean

data class JudicialExpertiseListBean(
    val expertEvidenceList: List<ExpertEvidence>,
    val isLastPage: Boolean,
    val total: Int
)
