/*
 * Maps one tab's task list from answer/taskList. AnswerHomeViewModel sets tabType from the
 * request's type string after parsing, not from the reply. GameTaskAdapter turns each item's
 * status into the row's label and colour.
 */
package com.garrilix.common.bean.qcjb

/** The game-task sheet's tasks of one tab. */
class GameTaskBean {
    class Result(var taskList: List<TaskItemBean>? = null) {
        /** The tab type the list was loaded for; null for a list taken from the cache. */
        var tabType: Int? = null

        /** status: 0 not done, 1 claimable, 2 claimed; type: 1 sign-in, 2/4/7 answer, 8 withdraw. */
        class TaskItemBean(
            var id: Int = 0,
            var type: Int = 0,
            var status: Int = 0,
            var title: String? = null,
            var finish_num: Int = 0,
            var need_num: Int = 0,
            var red: String? = null
        )
    }
}

/** A claimed task's reward. */
class GameTaskResultBean {
    class Result(var red: String? = null)
}
