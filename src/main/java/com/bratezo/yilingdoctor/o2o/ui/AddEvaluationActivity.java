package com.bratezo.yilingdoctor.o2o.ui;

/**
 * 追加评价：就是 O2O_AddCommentsActivity，以 "AddEvaluationActivity" 传入要追评的 O2O_PingjiaInfo。
 */
public class AddEvaluationActivity extends O2O_AddCommentsActivity {
}
