/*
 * Shows either an external link in a WebView or a server page of a given type rendered from HTML
 * into a text view, both read from the arguments. A non-blank link takes precedence over the type,
 * and with neither nothing is loaded. A typed page is fetched on the view's lifecycle scope, the
 * loading indicator is hidden on every outcome except cancellation, and its title is kept so a
 * later toolbar setup shows it again.
 */
package com.quavebex.dominos.ui.main.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.CoreWebPageBinding
import com.quavebex.dominos.R
import com.quavebex.dominos.io.network.ApiInterface
import com.quavebex.dominos.ui.base.fragment.empty.BaseEmptyFragment
import errors.ErrorHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class WebPageFragment : BaseEmptyFragment<CoreWebPageBinding>() {

    private val api: ApiInterface by inject()

    private val type: String?
        get() = arguments?.getString(ARG_TYPE)

    private val link: String?
        get() = arguments?.getString(ARG_LINK)

    /**
     * Set by showPage; null until a typed page loads, so setupToolbar shows an empty title before
     * that.
     */
    private var pageTitle: String? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): CoreWebPageBinding =
        CoreWebPageBinding.inflate(inflater, container, false)

    override fun initScreen() {
        super.initScreen()
        val url = link
        when {
            !url.isNullOrBlank() -> showLink(url)
            !type.isNullOrBlank() -> loadPage(type!!)
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        setToolbarTitle(pageTitle ?: "")
        setToolbarSubtitle("")
    }

    private fun showLink(url: String) {
        binding?.webPageText?.visibility = View.GONE
        binding?.webPageView?.apply {
            visibility = View.VISIBLE
            loadUrl(url)
        }
    }

    private fun loadPage(pageType: String) {
        showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val page = api.getLawsAsync(pageType).await()
                hideLoading()
                if (page.isSuccess) {
                    showPage(page.title, page.html)
                } else {
                    showError(page.error?.visible ?: getString(R.string.msg_default))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                hideLoading()
                // Exception text comes from ErrorHelper, with the default message when it yields
                // null.
                showError(ErrorHelper.getMessage(e, requireContext()) ?: getString(R.string.msg_default))
            }
        }
    }

    private fun showPage(title: String?, html: String?) {
        pageTitle = title
        setToolbarTitle(title ?: "")
        binding?.webPageView?.visibility = View.GONE
        binding?.webPageTitle?.text = title.orEmpty()
        binding?.webPageText?.apply {
            visibility = View.VISIBLE
            // Legacy mode separates block elements with blank lines; null HTML gives empty text.
            text = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    companion object {
        const val ARG_TYPE = "type"
        const val ARG_LINK = "link"

        /**
         * Both values are stored even when null, and initScreen decides which one is used.
         */
        fun newInstance(type: String?, link: String?): WebPageFragment = WebPageFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putString(ARG_LINK, link)
            }
        }
    }
}
