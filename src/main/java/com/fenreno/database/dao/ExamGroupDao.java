/*
 * Reads exam groups by id through the session's generated ExamGroupDao. getById returns null when
 * no row has that id.
 */
package com.fenreno.database.dao;

import android.content.Context;

import com.fenreno.database.greendao.ExamGroup;

/**
 * The groups exams are collected in.
 */
public class ExamGroupDao extends BaseDao {

    public ExamGroupDao(Context context) {
        super(context);
    }

    public ExamGroup getById(long id) {
        return getSession().getExamGroupDao().load(id);
    }
}
