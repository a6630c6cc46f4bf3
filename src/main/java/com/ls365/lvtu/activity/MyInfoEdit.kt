/*
 * Single-field text editor whose title and hint come from the "type" extra and whose text is
 * prefilled from the "content" extra. Tapping the right-hand "完成" button returns the text to the
 * caller as "editContent" with RESULT_OK and closes the screen. Empty text is refused with a
 * toast.
 */
package com.ls365.lvtu.activity

import android.app.Activity
import android.graphics.Color
import android.view.View

import com.ls365.lvtu.R
import com.ls365.lvtu.base.BaseActivity
import com.ls365.lvtu.enums.EditInfoEnum
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_edit_intro.*

class MyInfoEdit : BaseActivity() {


    private var contents: String? = null
    // Defaults to 0 when the extra is missing. A type that no branch matches leaves the title
    // unset.
    private var type = 0

    private var loadingDialog: QMUITipDialog? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_edit_intro
    }

    override fun initViews() {
        setBack()
        setRightText("完成")


        type = intent.getIntExtra("type", 0)
        right_text.setTextColor(Color.parseColor("#1AC095"))

        contents = intent.getStringExtra("content")
        if (!contents.isNullOrEmpty()) {
            edit_info.setText(contents)
        }

        loadingDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("正在提交")
            .create()

        // Runs last because the hint is built from the title text this call sets.
        setInfoTitle()
    }

    private fun setInfoTitle() {

        when (type) {
            EditInfoEnum.PERSONAL_PROFILE.type -> {
                setTitle("编辑个人简介")
            }
            EditInfoEnum.TEAM_DESC.type -> {
                setTitle("编辑团队描述")
            }
            EditInfoEnum.PRACTICE_ADVANTAGE.type -> {
                setTitle("执业优势")
            }
            EditInfoEnum.PRACTICE_CASE.type -> {
                setTitle("办案理念")
            }
            EditInfoEnum.MEDIA_TITLE.type -> {
                setTitle("编辑报道标题")
            }
            EditInfoEnum.MEDIA_LINK_ADDRESS.type -> {
                setTitle("编辑链接地址")
            }
            EditInfoEnum.ARTICLE_LINK.type -> {
                setTitle("编辑文章链接")
            }
            EditInfoEnum.SOCIAL_EFFECT.type -> {
                setTitle("编辑社会影响")
            }
            EditInfoEnum.PROGRAM_LINK.type ->{
                setTitle("编辑节目链接")
            }
            EditInfoEnum.GROW_EXPERIENCE_RESULT.type ->{
                setTitle("编辑成果")
            }
        }

        // The hint strips "编辑" from the shown title. For example, "编辑团队描述" gives "请填写您的团队描述",
        // while "执业优势" has no prefix and is used whole.
        if (type != EditInfoEnum.PERSONAL_PROFILE.type){
            edit_info.hint = "请填写您的${toolbar_title.text.toString().replace("编辑","")}"
        }
    }




    override fun setViewClick() {
        right_text.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.right_text -> {
                val e = edit_info.text.toString()
                // There is no trim, so text made only of whitespace is accepted.
                if (e.isEmpty()) {
                    showToast("编辑内容不为空")
                    return
                }
                hideKeyboard(edit_info)
                // The extra is added to the launching intent itself, so the result also carries
                // its original "type" and "content" extras.
                setResult(Activity.RESULT_OK, intent
                    .putExtra("editContent", edit_info.text.toString()))
                finish()
            }
        }
    }
}
