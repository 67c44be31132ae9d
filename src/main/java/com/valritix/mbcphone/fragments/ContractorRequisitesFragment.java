/*
 * Shows the bank requisites of one contractor at a time from a ContractorsGroup, using a
 * horizontally snapping list with a dot indicator under it. onCreate restores the group from saved
 * state or from the arguments. onCreateView then binds the required views, and setGroup fills the
 * list and selects the first contractor. Each time a swipe settles, the scroll listener picks the
 * contractor under the snapped page, and setupView copies its BIC, correspondent account, email,
 * phone and budget flag into the bound views. The add menu item passes the group to
 * ContractorRequisitesActionsHandler, and the actions button passes the group together with the
 * current contractor.
 */
package com.valritix.mbcphone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import app.ui.binding.SwitchListBinding;
import app.callbacks.AppKillStateHolder;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import viewtools.ViewFinder;

import com.valritix.mbcphone.adapters.ContractorRequisitesRVAdapter;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.ContractorsGroup;
import com.valritix.mbcphone.toolset.utils.ThemeResources;
import com.valritix.mbcphone.view.styled.DotPagerIndicator;
import com.valritix.mbcphone.view.styled.StyledAppCompatTextView;
import com.valritix.mbcphone.view.styled.StyledGradientButton;
import com.valritix.mbcphone.view.styled.StyledRelativeLayout;
import com.valritix.mbcphone.view.styled.StyledScrollView;
import com.valritix.mbcphone.view.styled.StyledSwitchCompat;
import com.valritix.mbcphone.widget.presenter.ContractorRequisitesActionsHandler;
import com.google.firebase.messaging.MultiRoleBinding;

/**
 * Requisites fragment
 */
public class ContractorRequisitesFragment extends DefaultFragment implements View.OnClickListener {

	/**
	 * Set in onCreate before any view exists. setGroup and the scroll listener index into its
	 * contractor list, so it must be non-null by the time onCreateView reaches setGroup.
	 */
	private ContractorsGroup group;
	/**
	 * Stays null until setGroup finds a non-empty list or a swipe settles. onClick ignores the
	 * actions button while it is null, but setupView reads it without a check.
	 */
	private Contractor currentContractor;

	private ContractorRequisitesActionsHandler actionsHandler;

	private SwitchListBinding binding;

	/**
	 * Saved and restored with the instance state, and set from outside through
	 * setRequisitesChanged.
	 */
	private boolean isRequisitesChanged;

	/**
	 * Kept as a field because the scroll listener asks it which child is currently snapped.
	 */
	private SnapHelper snapHelper;

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {

		// When the host activity reports the app was killed, no view is built and none of the
		// fields set below get a value. The host must implement AppKillStateHolder or this cast
		// fails.
		if (getActivity() != null && ((AppKillStateHolder) getActivity()).isAppWasKilled()) {
			return null;
		}

		View view = inflater.inflate(LayoutIds.fragment_contractor_requisites, container, false);

		// ищем все обязательные view; viewId хранит идентификатор последней искомой
		SwitchListBinding viewBinding = null;
		StyledRelativeLayout rootLayout = null;
		// Each nested step stores the ID it is about to look up, so when a lookup fails viewId
		// names the missing view in the exception below. Some views, such as the labels, are only
		// checked for presence and are not kept.
		int viewId = ResourceIds.actionsButton;
		View buttonView = ViewFinder.findChildViewById(viewId, view);
		if (buttonView != null) {
			StyledGradientButton actionsButton = (StyledGradientButton) buttonView;
			MultiRoleBinding buttonHolder = new MultiRoleBinding(actionsButton, 6);
			viewId = ResourceIds.bank_bic;
			StyledAppCompatTextView bankBic = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
			if (bankBic != null) {
				viewId = ResourceIds.bank_corr_account;
				StyledAppCompatTextView bankCorrAccount = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
				if (bankCorrAccount != null) {
					viewId = ResourceIds.bank_email;
					StyledAppCompatTextView bankEmail = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
					if (bankEmail != null) {
						viewId = ResourceIds.content_container;
						if ((StyledScrollView) ViewFinder.findChildViewById(viewId, view) != null) {
							viewId = ResourceIds.dot_indicator;
							if ((DotPagerIndicator) ViewFinder.findChildViewById(viewId, view) != null) {
								viewId = ResourceIds.is_budget;
								StyledSwitchCompat budgetSwitch = (StyledSwitchCompat) ViewFinder.findChildViewById(viewId, view);
								if (budgetSwitch != null) {
									viewId = ResourceIds.label_bank_bic;
									if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view) != null) {
										viewId = ResourceIds.label_bank_corr_account;
										if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view) != null) {
											viewId = ResourceIds.label_bank_email;
											if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view) != null) {
												viewId = ResourceIds.label_phone;
												if ((StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view) != null) {
													viewId = ResourceIds.phone;
													StyledAppCompatTextView phoneView = (StyledAppCompatTextView) ViewFinder.findChildViewById(viewId, view);
													if (phoneView != null) {
														viewId = ResourceIds.recyclerView;
														RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(viewId, view);
														if (recyclerView != null) {
															// The inflated root itself becomes the layout, so
															// this cast requires the layout's top element to be
															// a StyledRelativeLayout.
															rootLayout = (StyledRelativeLayout) view;
															viewBinding = new SwitchListBinding(rootLayout, buttonHolder, bankBic,
																	bankCorrAccount, bankEmail, budgetSwitch, phoneView, recyclerView);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if (viewBinding == null) {
			// Example: if the is_budget switch is absent, the chain stops with viewId equal to
			// ResourceIds.is_budget, and the message ends with that resource's name.
			throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
		}

		binding = viewBinding;
		oFragmentView = rootLayout;
		// Without this, onCreateOptionsMenu is not called and the add item never appears.
		setHasOptionsMenu(true);

		((StyledGradientButton) binding.toolbar.target).setOnClickListener(this);

		actionsHandler = new ContractorRequisitesActionsHandler(this);

		// рисуем дополнительный список
		ContractorRequisitesRVAdapter adapter = new ContractorRequisitesRVAdapter();
		// The adapter starts empty; setGroup at the end of this method hands it the contractors.
		binding.list.setAdapter(adapter);

		/* themed view */
		DotPagerIndicator indicator = oFragmentView.findViewById(ResourceIds.dot_indicator);
		@ColorInt
		int activeDotColor = ThemeResources.getThemeColor(indicator.getContext(),
				StringIds.key_topPanelLabelTextColor,
				ColorRes.actionbar_text_color);
		@ColorInt
		int inactiveDotColor = ThemeResources.withScaledAlpha(.5f, activeDotColor);
		indicator.setDotActiveColor(activeDotColor);
		indicator.setDotInactiveColor(inactiveDotColor);
		/* themed view */

		// подключаем к recycler view отрисовщик дотов
		indicator.attachToRecyclerView(binding.list);
		// настраиваем снаппер
		snapHelper = new PagerSnapHelper();
		// PagerSnapHelper makes each swipe settle on a single item, which lets the listener treat
		// the snapped view as the current contractor.
		snapHelper.attachToRecyclerView(binding.list);

		// устанавливаем прослушиватель событий скроллинга
		binding.list.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Only the idle state is handled, so the views update once per finished swipe
				// rather than during motion.
				if(newState == RecyclerView.SCROLL_STATE_IDLE) {
					View centerView = snapHelper.findSnapView(recyclerView.getLayoutManager());
					if(centerView == null) return;
					int position = recyclerView.getChildAdapterPosition(centerView);
					// Drops a snapped child with no adapter position or a position past the
					// group's list, e.g. position 3 in a group of 3 contractors. Positions 0 to 2
					// select the matching contractor.
					if(position == RecyclerView.NO_POSITION || position >= group.getContractors().size()) {return;}
					currentContractor = group.getContractors().get(position);
					setupView();
				}
			}
		});

		// Applies the group loaded in onCreate now that binding exists, because setGroup writes
		// into binding.list.
		setGroup(group);
		return oFragmentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key as the argument read in onCreate, so a restored fragment and a fresh
		// one load the group the same way.
		outState.putParcelable("CONTRACTORS_GROUP", this.group);
		outState.putBoolean("FormState", this.isRequisitesChanged);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.group  = savedInstanceState.getParcelable("CONTRACTORS_GROUP");
			// Saved state takes priority over the arguments. Without a saved FormState, the flag
			// falls back to false.
			this.isRequisitesChanged = savedInstanceState.getBoolean("FormState", false);
		} else if ((getArguments()) != null) {
			this.group  = getArguments().getParcelable("CONTRACTORS_GROUP");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(MenuIds.single_action, menu);
		MenuItem addItem = menu.findItem(ResourceIds.main_action);
		addItem.setIcon(Drawables.ic_add);
		// The add icon is tinted to match the current theme.
		ThemeResources.tintDrawable(getContext(), addItem.getIcon());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.main_action) {
			// Only the group is passed here, not the current contractor.
			actionsHandler.onAddRequisitesClick(group);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		// The button does nothing until some contractor has been selected.
		if (view.getId() == ResourceIds.actionsButton && currentContractor!=null) {
			actionsHandler.onActionsButtonClick(group, currentContractor);
		}
	}

	public void setGroup(ContractorsGroup group) {
		this.group = group;
		// An empty group leaves the adapter, the selection and the views untouched, so whatever
		// was shown before stays on screen.
		if(this.group.getContractors().isEmpty()) return;
		//в случае создания фрагмента заполнить информацией
		currentContractor = group.getContractors().get(0);
		// This method reads binding without a check, so it must not be called before onCreateView
		// has assigned it.
		if(binding.list.getAdapter() != null) {
			((ContractorRequisitesRVAdapter) binding.list.getAdapter()).setContractors(group.getContractors());
			binding.list.getAdapter().notifyDataSetChanged();
		}
		// Scrolling back to the first item keeps the visible page in step with currentContractor,
		// which was just set to index 0.
		binding.list.scrollToPosition(0);
		setupView();
	}

	public boolean isRequisitesChanged() {
		return isRequisitesChanged;
	}

	public void setRequisitesChanged(boolean requisitesChanged) {
		isRequisitesChanged = requisitesChanged;
	}

	private void setupView() {
		// The BIC goes to title, the correspondent account to subtitle, the email to description
		// and the phone to label. The toggle mirrors the budget flag.
		binding.subtitle.setText(currentContractor.getCorrAccount());
		binding.title.setText(currentContractor.getBIC());
		binding.description.setText(currentContractor.getEmail());
		binding.label.setText(currentContractor.getPhone());

		binding.toggle.setChecked(currentContractor.isBudget());
	}
}
