/*
 * Mutable holder whose two fields are nullable, so callers must null-check both before use.
 */
package com.ls365.lvtu.bean

class AgreementBean(var agreementNumber: String?,var agreementVersion:Int?)
