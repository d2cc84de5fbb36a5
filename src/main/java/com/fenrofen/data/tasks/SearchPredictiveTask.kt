package com.fenrofen.data.tasks

import android.content.Context
import com.alrarix.managers.request.tasks.NewSearchPredictiveTask

/**
 * The predictive search request of the Compose search: the same request and parsing as the
 * legacy search screen's task.
 */
class SearchPredictiveTask(context: Context) : NewSearchPredictiveTask(context)
