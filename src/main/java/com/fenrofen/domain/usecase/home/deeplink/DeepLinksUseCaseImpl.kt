package com.fenrofen.domain.usecase.home.deeplink

import android.content.Context
import com.fenrofen.data.ApaMetaDataRepository
import com.fenrofen.domain.home.deeplink.DeepLinksUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class DeepLinksUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val apaMetaDataRepository: ApaMetaDataRepository
) : DeepLinksUseCase
