/*
 * Carries a type code; questionId stays 0 unless the two-argument constructor supplies it.
 */
package com.ls365.lvtu.event

class LocalConsultEvent(val type:Int) {

    public var questionId:Int=0
    constructor(type:Int,questionId:Int):this(type){
        this.questionId=questionId
    }

}
