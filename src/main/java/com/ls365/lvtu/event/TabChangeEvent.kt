package com.ls365.lvtu.event

/**
 * tab 选择
 **/
class TabChangeEvent {

}
