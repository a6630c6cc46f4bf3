/*
 * Holds a list of user comments plus aggregate scores; isNextPage is an Int, not a Boolean.
 */
package com.ls365.lvtu.bean

data class EvaluteListBean(
    val attitudePct: Double,
    val commentNumber: Int,
    val competenceIco: Double,
    val isNextPage: Int,
    val speedAvg: Double,
    val totalScore: Double,
    val userComment: List<Evalute>
)
