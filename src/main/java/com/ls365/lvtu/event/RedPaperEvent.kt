/*
 * Has no fields, so its class alone is the signal it carries.
 */
package com.ls365.lvtu.event

class RedPaperEvent {

    constructor()

}
